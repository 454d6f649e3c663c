/*
 * Sends the updateConversationLastMessageReadAt GraphQL mutation for one conversation id and maps
 * the server's reply into typed objects. Construction, directly or through Builder, fixes the id
 * in Variables, which supplies it both as a map and through an input marshaller. Parsing runs from
 * Data.Mapper into UpdateConversationLastMessageReadAt.Mapper, which reads __typename and then
 * lets Fragments.Mapper parse the shared conversation fields. Every value class is immutable once
 * built and caches its toString and hashCode.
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

public final class ConversationUpdateLastMessageReadAtMutation implements Mutation<ConversationUpdateLastMessageReadAtMutation.Data, ConversationUpdateLastMessageReadAtMutation.Data, ConversationUpdateLastMessageReadAtMutation.Variables> {
  /**
   * Only $id is declared, as String!; the response fields come entirely from the fragment spread,
   * so this text is incomplete without the fragment definition.
   */
  public static final String OPERATION_DEFINITION = "mutation ConversationUpdateLastMessageReadAt($id: String!) {\n"
      + "  updateConversationLastMessageReadAt(id: $id) {\n"
      + "    __typename\n"
      + "    ...ConversationFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * Joins the fragment text on a new line so the spread named in OPERATION_DEFINITION has a
   * definition in the same document.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + ConversationFieldsFragment.FRAGMENT_DEFINITION;

  /**
   * Returned as is by operationId(); nothing in this class derives it from QUERY_DOCUMENT.
   */
  public static final String OPERATION_ID = "84e8b9c0c8f0ef0111d201691d5f1c929f29b63523e499741dc68d95b3aa4f11";

  /**
   * One shared instance, so name() returns the same object each time; the string matches the
   * operation name in OPERATION_DEFINITION.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationUpdateLastMessageReadAt";
    }
  };

  private final ConversationUpdateLastMessageReadAtMutation.Variables variables;

  /**
   * The null check happens here because Variables accepts its argument without one.
   */
  public ConversationUpdateLastMessageReadAtMutation(@Nonnull String id) {
    Utils.checkNotNull(id, "id == null");
    variables = new ConversationUpdateLastMessageReadAtMutation.Variables(id);
  }

  @Override
  public ConversationUpdateLastMessageReadAtMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationUpdateLastMessageReadAtMutation.Data> responseFieldMapper() {
    // Each call builds a new mapper, which creates its own chain of child mappers.
    return new ConversationUpdateLastMessageReadAtMutation.Data.Mapper();
  }

  @Override
  public ConversationUpdateLastMessageReadAtMutation.Data wrapData(ConversationUpdateLastMessageReadAtMutation.Data data) {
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
   * Collects the single id before build(). id() can be called again to replace it, and build() can
   * run several times, each time giving a new operation with the current id.
   */
  public static final class Builder {
    private @Nonnull String id;

    Builder() {
    }

    public Builder id(@Nonnull String id) {
      this.id = id;
      return this;
    }

    public ConversationUpdateLastMessageReadAtMutation build() {
      // A builder whose id() was never called still holds null, which this check rejects.
      Utils.checkNotNull(id, "id == null");
      return new ConversationUpdateLastMessageReadAtMutation(id);
    }
  }

  /**
   * Keeps the id as a field for marshaller() and in valueMap under the key id; both are set only
   * in the constructor.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String id;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String id) {
      this.id = id;
      this.valueMap.put("id", id);
    }

    public @Nonnull String id() {
      return id;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the map in a read-only view on each call; the underlying map is not modified after
      // the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The key must equal the $id variable name in the document for the server to bind it.
          writer.writeString("id", id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes one root field with one argument; the inner map's kind Variable and variableName
     * id link that argument to the operation variable. The false flag marks the field as not
     * optional, and the empty list means no conditions apply.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forObject("updateConversationLastMessageReadAt", "updateConversationLastMessageReadAt", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "id")
                      .build())
                    .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    /**
     * Guaranteed non-null by the constructor, so equals, hashCode and marshaller() dereference it
     * freely.
     */
    final @Nonnull UpdateConversationLastMessageReadAt updateConversationLastMessageReadAt;

    /**
     * Cached text and hash; volatile makes a value written by one thread visible to the rest, and
     * if two threads compute at once they store equal values.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull UpdateConversationLastMessageReadAt updateConversationLastMessageReadAt) {
      this.updateConversationLastMessageReadAt = Utils.checkNotNull(updateConversationLastMessageReadAt, "updateConversationLastMessageReadAt == null");
    }

    public @Nonnull UpdateConversationLastMessageReadAt getUpdateConversationLastMessageReadAt() {
      return updateConversationLastMessageReadAt;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The nested marshaller writes the object's own fields under the descriptor in
          // PROPERTIES[0], mirroring how Mapper reads it.
          writer.writeObject(PROPERTIES[0], updateConversationLastMessageReadAt.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "updateConversationLastMessageReadAt=" + updateConversationLastMessageReadAt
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
        return this.updateConversationLastMessageReadAt.equals(that.updateConversationLastMessageReadAt);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // $hashCodeMemoized is set only after $hashCode is written, so any thread that reads the
      // flag as true also reads the stored hash. For this single field the result is 1000003 XOR
      // the nested object's hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= updateConversationLastMessageReadAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final UpdateConversationLastMessageReadAt.Mapper updateConversationLastMessageReadAtFieldMapper = new UpdateConversationLastMessageReadAt.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader callback delegates to the mapper kept in the field above; Data then
        // rejects a null result through its constructor's check.
        final UpdateConversationLastMessageReadAt updateConversationLastMessageReadAt = reader.readObject(PROPERTIES[0], new ResponseReader.ObjectReader<UpdateConversationLastMessageReadAt>() {
          @Override
          public UpdateConversationLastMessageReadAt read(ResponseReader reader) {
            return updateConversationLastMessageReadAtFieldMapper.map(reader);
          }
        });
        return new Data(updateConversationLastMessageReadAt);
      }
    }
  }

  public static class UpdateConversationLastMessageReadAt {
    /**
     * __typename appears in both descriptors: first as a required string, then as the type
     * condition whose value decides which fragment is parsed, here only for Conversation.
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

    public UpdateConversationLastMessageReadAt(@Nonnull String typename, @Nonnull Fragments fragments) {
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
          // The fragment writes its fields through the same writer after __typename, flattening
          // them into this object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateConversationLastMessageReadAt{"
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
      if (o instanceof UpdateConversationLastMessageReadAt) {
        UpdateConversationLastMessageReadAt that = (UpdateConversationLastMessageReadAt) o;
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
        // h begins at 1 * 1000003 and takes the typename hash by XOR. It is then multiplied by
        // 1000003 once more and takes the fragments hash, so the result depends on field order;
        // overflow wraps as Java defines.
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateConversationLastMessageReadAt> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public UpdateConversationLastMessageReadAt map(ResponseReader reader) {
        // The typename is read as a string first; readConditional then supplies the concrete type
        // name to the callback, which forwards it with the reader to Fragments.Mapper.
        final String typename  = reader.readString(PROPERTIES[0]);
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new UpdateConversationLastMessageReadAt(typename, fragments);
      }
    }

    /**
     * Holds the conversation fields parsed from the response; a Fragments cannot exist without
     * them because the constructor checks for null.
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
          // Only a conditionalType listed in ConversationFieldsFragment.POSSIBLE_TYPES is parsed.
          // Any other type leaves the local null, and the following checkNotNull fails rather than
          // build an empty Fragments, so mapping of the whole reply stops.
          if (ConversationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            conversationFieldsFragment = conversationFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null"));
        }
      }
    }
  }
}
