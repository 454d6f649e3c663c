/*
 * Builds the GraphQL mutation that sets a conversation's favorite flag and turns the server's
 * reply into typed objects. A caller creates the operation through the constructor or Builder,
 * which fixes id and favorite in Variables; queryDocument() supplies the text, and
 * Variables.marshaller() writes the values. The reply is read by Data.Mapper, which passes the
 * single updateConversationFavorite object to UpdateConversationFavorite.Mapper. That mapper reads
 * __typename and then hands the shared conversation fields to Fragments.Mapper. Each value class
 * is immutable after construction and caches its toString and hashCode results.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import fragment.ConversationFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class ConversationUpdateFavoriteMutation implements Mutation<ConversationUpdateFavoriteMutation.Data, ConversationUpdateFavoriteMutation.Data, ConversationUpdateFavoriteMutation.Variables> {
  /**
   * Both variables are declared non-null (String!, Boolean!), which the null check on id and the
   * primitive favorite uphold; the returned fields are named only through the fragment spread.
   */
  public static final String OPERATION_DEFINITION = "mutation ConversationUpdateFavorite($id: String!, $favorite: Boolean!) {\n"
      + "  updateConversationFavorite(id: $id, favorite: $favorite) {\n"
      + "    __typename\n"
      + "    ...ConversationFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment text is appended because the spread in OPERATION_DEFINITION refers to it by name,
   * and a GraphQL document must define every fragment it spreads.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + ConversationFieldsFragment.FRAGMENT_DEFINITION;

  /**
   * Opaque identifier returned unchanged by operationId(); nothing here computes it from
   * QUERY_DOCUMENT or checks it against it, so editing the document text leaves it as is.
   */
  public static final String OPERATION_ID = "82961dc93321efa4eb797005a3586be534b3a6f6555f6ae8bbfcec4cb7cb1301";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationUpdateFavorite";
    }
  };

  private final ConversationUpdateFavoriteMutation.Variables variables;

  /**
   * Rejects a null id before Variables is built, since the Variables constructor does no check of
   * its own; favorite is primitive and cannot be null.
   */
  public ConversationUpdateFavoriteMutation(@Nonnull String id, boolean favorite) {
    Utils.checkNotNull(id, "id == null");
    variables = new ConversationUpdateFavoriteMutation.Variables(id, favorite);
  }

  @Override
  public ConversationUpdateFavoriteMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationUpdateFavoriteMutation.Data> responseFieldMapper() {
    // Returns a new mapper on each call; it holds its child mapper in a field, so one instance can
    // serve repeated reads.
    return new ConversationUpdateFavoriteMutation.Data.Mapper();
  }

  @Override
  public ConversationUpdateFavoriteMutation.Data wrapData(ConversationUpdateFavoriteMutation.Data data) {
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable accumulator whose setters return this for chaining; they may run in any order or more
   * than once, and the last value wins. If favorite() is never called it stays false, the boolean
   * default, and build() sends favorite: false.
   */
  public static final class Builder {
    private @Nonnull String id;

    private boolean favorite;

    Builder() {
    }

    public Builder id(@Nonnull String id) {
      // No null check here; a null id is caught only when build() runs.
      this.id = id;
      return this;
    }

    public Builder favorite(boolean favorite) {
      this.favorite = favorite;
      return this;
    }

    public ConversationUpdateFavoriteMutation build() {
      Utils.checkNotNull(id, "id == null");
      return new ConversationUpdateFavoriteMutation(id, favorite);
    }
  }

  /**
   * Holds the arguments twice: as typed fields that marshaller() writes, and in valueMap keyed by
   * the variable names. Both are filled once in the constructor and are not changed afterwards.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String id;

    private final boolean favorite;

    /**
     * LinkedHashMap keeps insertion order, so valueMap() yields id before favorite, the same order
     * marshaller() writes them.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String id, boolean favorite) {
      this.id = id;
      this.favorite = favorite;
      this.valueMap.put("id", id);
      this.valueMap.put("favorite", favorite);
    }

    public @Nonnull String id() {
      return id;
    }

    public boolean favorite() {
      return favorite;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, not a copy, so callers cannot add or remove variables.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // These keys must match $id and $favorite in OPERATION_DEFINITION, or the declared
          // variables would not be filled.
          writer.writeString("id", id);
          writer.writeBoolean("favorite", favorite);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single root field: its response and field name, its arguments, false for not
     * optional, and no conditions. Each argument is a map with kind Variable and a variableName,
     * which binds it to the named operation variable instead of a literal value.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forObject("updateConversationFavorite", "updateConversationFavorite", new UnmodifiableMapBuilder<String, Object>(2)
                        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "id")
                      .build())
                        .put("favorite", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "favorite")
                      .build())
                    .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    /**
     * Non-null after construction, which equals and hashCode rely on without null checks of their
     * own.
     */
    final @Nonnull UpdateConversationFavorite updateConversationFavorite;

    /**
     * These lazy caches are volatile, so a value written by one thread is seen by others; two
     * threads racing on first use compute equal results, so the race only repeats work.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull UpdateConversationFavorite updateConversationFavorite) {
      this.updateConversationFavorite = Utils.checkNotNull(updateConversationFavorite, "updateConversationFavorite == null");
    }

    public @Nonnull UpdateConversationFavorite getUpdateConversationFavorite() {
      return updateConversationFavorite;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes under PROPERTIES[0], the same descriptor Mapper reads with, so marshalled
          // output maps back to an equal Data.
          writer.writeObject(PROPERTIES[0], updateConversationFavorite.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "updateConversationFavorite=" + updateConversationFavorite
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.updateConversationFavorite.equals(that.updateConversationFavorite);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // $hashCode is stored before the flag is set; because both are volatile, a thread that sees
      // the flag true also sees the finished hash rather than the default 0. Here h is 1 * 1000003
      // = 1000003, then XORed with the nested object's hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= updateConversationFavorite.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final UpdateConversationFavorite.Mapper updateConversationFavoriteFieldMapper = new UpdateConversationFavorite.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject calls back into the nested mapper with a reader for that object; the result
        // goes into Data, whose constructor rejects null.
        final UpdateConversationFavorite updateConversationFavorite = reader.readObject(PROPERTIES[0], new ResponseReader.ObjectReader<UpdateConversationFavorite>() {
          @Override
          public UpdateConversationFavorite read(ResponseReader reader) {
            return updateConversationFavoriteFieldMapper.map(reader);
          }
        });
        return new Data(updateConversationFavorite);
      }
    }
  }

  public static class UpdateConversationFavorite {
    /**
     * Both entries use the __typename key: index 0 reads it as a plain string, and index 1 as the
     * type condition that selects the fragment, limited here to Conversation.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
          ResponseField.forFragment("__typename", "__typename", Arrays.asList("Conversation"))
        };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public UpdateConversationFavorite(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String get__typename() {
      return typename;
    }

    public @Nonnull Fragments getFragments() {
      return fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(PROPERTIES[0], typename);
          // Fragment fields are written through the same writer right after __typename, so they
          // sit flat beside it rather than under a nested key.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateConversationFavorite{"
            + "__typename=" + typename + ", "
            + "fragments=" + fragments
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateConversationFavorite) {
        UpdateConversationFavorite that = (UpdateConversationFavorite) o;
        return this.typename.equals(that.typename)
            && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Two-field form: start from 1000003, XOR the typename hash, multiply by 1000003 again,
        // then XOR the fragments hash. The multiply between steps makes field order matter, and
        // int overflow simply wraps.
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateConversationFavorite> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public UpdateConversationFavorite map(ResponseReader reader) {
        // __typename is kept as read; readConditional then uses PROPERTIES[1] to obtain the
        // concrete type name and passes it, with the reader, to Fragments.Mapper.
        final String typename  = reader.readString(PROPERTIES[0]);
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new UpdateConversationFavorite(typename, fragments);
      }
    }

    /**
     * Carries the one fragment this object can hold; the constructor makes it non-null, so each
     * Fragments has parsed conversation fields.
     */
    public static class Fragments {
      final @Nonnull ConversationFieldsFragment conversationFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull ConversationFieldsFragment conversationFieldsFragment) {
        this.conversationFieldsFragment = Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null");
      }

      public @Nonnull ConversationFieldsFragment getConversationFieldsFragment() {
        return conversationFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final ConversationFieldsFragment $conversationFieldsFragment = conversationFieldsFragment;
            if ($conversationFieldsFragment != null) {
              $conversationFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
              + "conversationFieldsFragment=" + conversationFieldsFragment
              + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.conversationFieldsFragment.equals(that.conversationFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= conversationFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final ConversationFieldsFragment.Mapper conversationFieldsFragmentFieldMapper = new ConversationFieldsFragment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          ConversationFieldsFragment conversationFieldsFragment = null;
          // The fragment is parsed only when conditionalType is in
          // ConversationFieldsFragment.POSSIBLE_TYPES. For any other type the value stays null and
          // the check below fails, so a reply of an unexpected type stops mapping instead of
          // yielding an empty Fragments.
          if (ConversationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            conversationFieldsFragment = conversationFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null"));
        }
      }
    }
  }
}
