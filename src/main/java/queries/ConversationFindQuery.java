/*
 * Builds and parses a GraphQL query that returns a list of conversations through
 * findConversations. The query takes a required newer flag and an optional lastDate and limit.
 * These three values go into Variables, whose map and marshaller carry them to the Apollo client;
 * none is null-checked, because newer is a primitive and the other two may be null. Data.Mapper
 * reads the list and runs FindConversation.Mapper on each element. That mapper in turn hands the
 * conversation's fields to ConversationFieldsFragment's mapper through Fragments. The marshallers
 * rebuild the same structure in reverse, and each value class caches its toString and hashCode
 * after first use.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ConversationFindQuery implements Query<ConversationFindQuery.Data, ConversationFindQuery.Data, ConversationFindQuery.Variables> {
  /**
   * Only $newer is declared non-null; $lastDate and $limit may be left null.
   */
  public static final String OPERATION_DEFINITION = "query ConversationFind($newer: Boolean!, $lastDate: String, $limit: Int) {\n"
      + "  findConversations(newer: $newer, lastDate: $lastDate, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...ConversationFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment spread in the selection must be defined in the same document, so its definition
   * is appended after a newline.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + ConversationFieldsFragment.FRAGMENT_DEFINITION;

  /**
   * Handed to the client unchanged through operationId().
   */
  public static final String OPERATION_ID = "0880a745591958b613e949ca7405dce8facf3bea7a5c76fcabff32d68ec1f6c4";

  /**
   * One shared instance returned by name(), so every query of this class reports the same name.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationFind";
    }
  };

  private final ConversationFindQuery.Variables variables;

  /**
   * No checks are needed: newer cannot be null, and the document allows null for lastDate and
   * limit, so those are passed through as given.
   */
  public ConversationFindQuery(boolean newer, @Nullable String lastDate, @Nullable Long limit) {
    variables = new ConversationFindQuery.Variables(newer, lastDate, limit);
  }

  @Override
  public ConversationFindQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationFindQuery.Data> responseFieldMapper() {
    // Returns a fresh mapper on each call, holding only its nested FindConversation mapper.
    return new ConversationFindQuery.Data.Mapper();
  }

  @Override
  public ConversationFindQuery.Data wrapData(ConversationFindQuery.Data data) {
    // Data is both the raw and the final result type, so the parsed value passes through
    // unchanged.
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
   * Fields that are never set keep Java defaults, so builder().build() gives newer = false,
   * lastDate = null and limit = null.
   */
  public static final class Builder {
    private boolean newer;

    private @Nullable String lastDate;

    private @Nullable Long limit;

    Builder() {
    }

    public Builder newer(boolean newer) {
      this.newer = newer;
      return this;
    }

    public Builder lastDate(@Nullable String lastDate) {
      this.lastDate = lastDate;
      return this;
    }

    public Builder limit(@Nullable Long limit) {
      this.limit = limit;
      return this;
    }

    public ConversationFindQuery build() {
      return new ConversationFindQuery(newer, lastDate, limit);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final boolean newer;

    private final @Nullable String lastDate;

    private final @Nullable Long limit;

    /**
     * Kept in declaration order (newer, lastDate, limit) and transient. Nulls are stored as real
     * entries, so the map always holds three keys.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(boolean newer, @Nullable String lastDate, @Nullable Long limit) {
      this.newer = newer;
      this.lastDate = lastDate;
      this.limit = limit;
      this.valueMap.put("newer", newer);
      this.valueMap.put("lastDate", lastDate);
      this.valueMap.put("limit", limit);
    }

    public boolean newer() {
      return newer;
    }

    public @Nullable String lastDate() {
      return lastDate;
    }

    public @Nullable Long limit() {
      return limit;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, and writing through it throws UnsupportedOperationException.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes all three values, nulls included, under the names the document declares. limit
          // is held as a Long here, while the document types it as Int.
          writer.writeBoolean("newer", newer);
          writer.writeString("lastDate", lastDate);
          writer.writeLong("limit", limit);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Binds each of the three arguments to the variable of the same name. The list is marked
     * optional, so a null findConversations is accepted.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forList("findConversations", "findConversations", new UnmodifiableMapBuilder<String, Object>(3)
                        .put("newer", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "newer")
                      .build())
                        .put("lastDate", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "lastDate")
                      .build())
                        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "limit")
                      .build())
                    .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

    final @Nullable List<FindConversation> findConversations;

    /**
     * Volatile so a cached value written on one thread is seen by others. A repeated computation
     * on another thread yields the same result, because the inputs are final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindConversation> findConversations) {
      this.findConversations = findConversations;
    }

    public @Nullable List<FindConversation> getFindConversations() {
      return findConversations;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element is cast to FindConversation and written as a nested object through its
          // own marshaller, in list order.
          writer.writeList(PROPERTIES[0], findConversations, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((FindConversation) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "findConversations=" + findConversations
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
        // List.equals compares elements pairwise in order, so the same conversations in a
        // different order are not equal. A null list equals only another null list.
        return (this.findConversations == null ? that.findConversations == null : this.findConversations.equals(that.findConversations));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once: 1 * 1000003, then XOR with the list's hash. A null list gives 1000003. An
      // empty list hashes to 1, giving 1000003 ^ 1 = 1000002, so null and empty stay distinct.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (findConversations == null) ? 0 : findConversations.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindConversation.Mapper findConversationFieldMapper = new FindConversation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The outer callback runs once per list element. It reads that element as an object and
        // passes the nested reader to the FindConversation mapper, which is reused for every
        // element.
        final List<FindConversation> findConversations = reader.readList(PROPERTIES[0], new ResponseReader.ListReader<FindConversation>() {
          @Override
          public FindConversation read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindConversation>() {
              @Override
              public FindConversation read(ResponseReader reader) {
                return findConversationFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findConversations);
      }
    }
  }

  public static class FindConversation {
    /**
     * Entry 0 reads the required __typename string. Entry 1 reuses that key to decide whether the
     * fragment applies, with Conversation as its type condition.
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

    public FindConversation(@Nonnull String typename, @Nonnull Fragments fragments) {
      // Both parts are required, so a list element missing __typename or its fragment makes the
      // whole mapping fail.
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
          // __typename is written first, then the fragment writes its fields into the same writer,
          // next to it.
          writer.writeString(PROPERTIES[0], typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindConversation{"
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
      if (o instanceof FindConversation) {
        FindConversation that = (FindConversation) o;
        return this.typename.equals(that.typename)
            && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Folds the two fields in order: ((1000003 ^ typename hash) * 1000003) ^ fragments hash. Int
      // overflow wraps silently.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<FindConversation> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindConversation map(ResponseReader reader) {
        // Read before the conditional step, which relies on this type name.
        final String typename  = reader.readString(PROPERTIES[0]);
        // readConditional passes the element's type name to the callback, and Fragments.Mapper
        // uses it to decide whether the fragment applies.
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindConversation(typename, fragments);
      }
    }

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

      /**
       * Fragments adds no fields of its own and hands the writer straight to the fragment's
       * marshaller.
       */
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
          // Equality and the cached hash depend only on the wrapped fragment.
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
          // Maps the fragment only when the element's type name is one of the fragment's possible
          // types. Otherwise the value stays null and the check below fails. One unmatched element
          // therefore fails the whole list.
          if (ConversationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            conversationFieldsFragment = conversationFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null"));
        }
      }
    }
  }
}
