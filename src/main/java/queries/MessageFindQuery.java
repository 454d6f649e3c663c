/*
 * Defines a GraphQL operation named MessageFind that asks findMessages for a list of messages in
 * one conversation and reads each message through MessageFieldsFragment. Arguments come from the
 * constructor or from Builder, and only conversationId is checked for null. newer is a primitive
 * that defaults to false in Builder, and types, lastMessageCreatedAt and limit may stay null.
 * Variables holds the five values, exposes them as an ordered map and writes them through an
 * InputFieldMarshaller, writing types one item at a time. For the response, Data.Mapper reads the
 * list and passes each element through FindMessage.Mapper and then Fragments.Mapper; each response
 * class can write itself back through a marshaller and caches its toString and hash code.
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

import fragment.MessageFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class MessageFindQuery implements Query<MessageFindQuery.Data, MessageFindQuery.Data, MessageFindQuery.Variables> {
  /**
   * conversationId is String! and newer is Boolean!, so both must have a value; types is a
   * nullable list of non-null strings, and limit is a nullable Int that is supplied from a Java
   * Long.
   */
  public static final String OPERATION_DEFINITION = "query MessageFind($conversationId: String!, $newer: Boolean!, $types: [String!], $lastMessageCreatedAt: String, $limit: Int) {\n"
      + "  findMessages(conversationId: $conversationId, newer: $newer, types: $types, lastMessageCreatedAt: $lastMessageCreatedAt, limit: $limit) {\n"
      + "    __typename\n"
      + "    ...MessageFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended because the operation refers to MessageFieldsFragment only
   * by spread, and GraphQL requires every spread fragment to be defined in the same document.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + MessageFieldsFragment.FRAGMENT_DEFINITION;

  /**
   * Constant identifier returned by operationId(); it is not derived from the document at run
   * time.
   */
  public static final String OPERATION_ID = "378125029d920ff12cef136442b2ca1a047dfef6e7a907477dd58c792903c3a9";

  /**
   * Shared instance returned by name() for every MessageFindQuery.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MessageFind";
    }
  };

  private final MessageFindQuery.Variables variables;

  /**
   * Only conversationId needs a null check: newer is a primitive and cannot be null, and the other
   * three arguments are optional in the operation.
   */
  public MessageFindQuery(@Nonnull String conversationId, boolean newer, @Nullable List<String> types, @Nullable String lastMessageCreatedAt, @Nullable Long limit) {
    Utils.checkNotNull(conversationId, "conversationId == null");
    variables = new MessageFindQuery.Variables(conversationId, newer, types, lastMessageCreatedAt, limit);
  }

  @Override
  public MessageFindQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<MessageFindQuery.Data> responseFieldMapper() {
    // Returns a new Data.Mapper on each call, and each mapper creates its own nested FindMessage
    // and Fragments mappers.
    return new MessageFindQuery.Data.Mapper();
  }

  @Override
  public MessageFindQuery.Data wrapData(MessageFindQuery.Data data) {
    // The raw and the wrapped data are the same type, so the value is returned unchanged.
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
   * Collects the arguments in any order. newer starts as false and the nullable fields start as
   * null, so a caller who sets only conversationId gets newer=false with no types, no
   * lastMessageCreatedAt and no limit.
   */
  public static final class Builder {
    private @Nonnull String conversationId;

    private boolean newer;

    private @Nullable List<String> types;

    private @Nullable String lastMessageCreatedAt;

    private @Nullable Long limit;

    Builder() {
    }

    public Builder conversationId(@Nonnull String conversationId) {
      this.conversationId = conversationId;
      return this;
    }

    public Builder newer(boolean newer) {
      this.newer = newer;
      return this;
    }

    public Builder types(@Nullable List<String> types) {
      this.types = types;
      return this;
    }

    public Builder lastMessageCreatedAt(@Nullable String lastMessageCreatedAt) {
      this.lastMessageCreatedAt = lastMessageCreatedAt;
      return this;
    }

    public Builder limit(@Nullable Long limit) {
      this.limit = limit;
      return this;
    }

    /**
     * Reports a missing conversationId by name before building; every other field is passed on as
     * it was set or left.
     */
    public MessageFindQuery build() {
      Utils.checkNotNull(conversationId, "conversationId == null");
      return new MessageFindQuery(conversationId, newer, types, lastMessageCreatedAt, limit);
    }
  }

  /**
   * Immutable holder for the five arguments; valueMap() and marshaller() expose them in the same
   * order.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String conversationId;

    private final boolean newer;

    /**
     * Holds the list reference the caller passed; the marshaller iterates it at write time, so it
     * sees the list's contents at that moment.
     */
    private final @Nullable List<String> types;

    private final @Nullable String lastMessageCreatedAt;

    private final @Nullable Long limit;

    /**
     * Insertion order is kept, so the map lists conversationId, newer, types,
     * lastMessageCreatedAt, limit in that order.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String conversationId, boolean newer, @Nullable List<String> types, @Nullable String lastMessageCreatedAt, @Nullable Long limit) {
      this.conversationId = conversationId;
      this.newer = newer;
      this.types = types;
      this.lastMessageCreatedAt = lastMessageCreatedAt;
      this.limit = limit;
      this.valueMap.put("conversationId", conversationId);
      // newer is autoboxed to Boolean when stored; null types, lastMessageCreatedAt and limit are
      // still stored as keys, so the map always has five entries.
      this.valueMap.put("newer", newer);
      this.valueMap.put("types", types);
      this.valueMap.put("lastMessageCreatedAt", lastMessageCreatedAt);
      this.valueMap.put("limit", limit);
    }

    public @Nonnull String conversationId() {
      return conversationId;
    }

    public boolean newer() {
      return newer;
    }

    public @Nullable List<String> types() {
      return types;
    }

    public @Nullable String lastMessageCreatedAt() {
      return lastMessageCreatedAt;
    }

    public @Nullable Long limit() {
      return limit;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view, so callers cannot change the variables sent with the operation.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("conversationId", conversationId);
          writer.writeBoolean("newer", newer);
          // A null types list is written as a null value. A non-null list is written one string at
          // a time in list order, and an empty list produces an empty list value, not null.
          writer.writeList("types", types != null ? new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              for (String $item : types) {
                listItemWriter.writeString($item);
              }
            }
          } : null);
          writer.writeString("lastMessageCreatedAt", lastMessageCreatedAt);
          // limit is a boxed Long and may be null; it is passed to writeLong as it is.
          writer.writeLong("limit", limit);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * findMessages is read as a list, with each argument bound to the variable of the same name;
     * the true flag marks the field as optional, which matches the nullable list below.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forList("findMessages", "findMessages", new UnmodifiableMapBuilder<String, Object>(5)
                        .put("conversationId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "conversationId")
                      .build())
                        .put("newer", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "newer")
                      .build())
                        .put("types", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "types")
                      .build())
                        .put("lastMessageCreatedAt", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "lastMessageCreatedAt")
                      .build())
                        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "limit")
                      .build())
                    .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

    /**
     * Null when the response has no findMessages list; otherwise it holds one FindMessage per
     * element, in response order.
     */
    final @Nullable List<FindMessage> findMessages;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindMessage> findMessages) {
      this.findMessages = findMessages;
    }

    public @Nullable List<FindMessage> getFindMessages() {
      return findMessages;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the list under findMessages; each element is cast to FindMessage and written
          // through its own marshaller.
          writer.writeList(PROPERTIES[0], findMessages, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((FindMessage) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached after the first call; findMessages is final, and the text includes each element's
        // own toString.
        $toString = "Data{"
            + "findMessages=" + findMessages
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
        // List equality compares element by element in order using FindMessage.equals, and two
        // null lists count as equal.
        return (this.findMessages == null ? that.findMessages == null : this.findMessages.equals(that.findMessages));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // With a null list the result is 1 * 1000003 ^ 0 = 1000003; with an empty list List.hashCode
      // is 1, so the result is 1000003 ^ 1 = 1000002.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (findMessages == null) ? 0 : findMessages.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the findMessages list and wraps it in Data; one FindMessage.Mapper is shared by every
     * element.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindMessage.Mapper findMessageFieldMapper = new FindMessage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList calls this ListReader once per element, and each element is read as a nested
        // object and mapped by FindMessage.Mapper.
        final List<FindMessage> findMessages = reader.readList(PROPERTIES[0], new ResponseReader.ListReader<FindMessage>() {
          @Override
          public FindMessage read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindMessage>() {
              @Override
              public FindMessage read(ResponseReader reader) {
                return findMessageFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findMessages);
      }
    }
  }

  /**
   * One element of the findMessages list, holding its __typename and the MessageFieldsFragment
   * fields inside Fragments.
   */
  public static class FindMessage {
    /**
     * Index 0 is a required __typename string, and index 1 is a fragment condition on __typename
     * for the type Message; the mapper and marshaller use these by position.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
          ResponseField.forFragment("__typename", "__typename", Arrays.asList("Message"))
        };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Rejects a null typename or fragments, so the accessors, equals and hashCode can use both
     * without null tests.
     */
    public FindMessage(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String get__typename() {
      return typename;
    }

    public @Nonnull Fragments getFragments() {
      return fragments;
    }

    /**
     * Writes __typename and then the fragment's fields into the same writer, so each list element
     * is a flat object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(PROPERTIES[0], typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindMessage{"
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
      if (o instanceof FindMessage) {
        FindMessage that = (FindMessage) o;
        // Both fields are guaranteed non-null by the constructor, so they are compared directly.
        return this.typename.equals(that.typename)
            && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // h = ((1 * 1000003) ^ typename.hashCode()) * 1000003 ^ fragments.hashCode(), with int
      // overflow wrapping; the result is cached after the first call.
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

    /**
     * Reads __typename first, then the conditional fragment, from the reader for one list element.
     */
    public static final class Mapper implements ResponseFieldMapper<FindMessage> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindMessage map(ResponseReader reader) {
        final String typename  = reader.readString(PROPERTIES[0]);
        // The resolved type name arrives as conditionalType and is passed to Fragments.Mapper,
        // which decides whether the fragment can be read.
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindMessage(typename, fragments);
      }
    }

    /**
     * Fragment view of one list element; the constructor requires the fragment to be present.
     */
    public static class Fragments {
      final @Nonnull MessageFieldsFragment messageFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull MessageFieldsFragment messageFieldsFragment) {
        this.messageFieldsFragment = Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null");
      }

      public @Nonnull MessageFieldsFragment getMessageFieldsFragment() {
        return messageFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // Writing is left to the fragment's own marshaller, so its fields go into the same
            // object as __typename.
            final MessageFieldsFragment $messageFieldsFragment = messageFieldsFragment;
            if ($messageFieldsFragment != null) {
              $messageFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
              + "messageFieldsFragment=" + messageFieldsFragment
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
          return this.messageFieldsFragment.equals(that.messageFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= messageFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Builds Fragments from the element's reader, choosing the fragment by type name.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final MessageFieldsFragment.Mapper messageFieldsFragmentFieldMapper = new MessageFieldsFragment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          MessageFieldsFragment messageFieldsFragment = null;
          // Only a conditionalType listed in MessageFieldsFragment.POSSIBLE_TYPES is read. Any
          // other type leaves the value null, and the check below then throws, so mapping the
          // whole list fails when any element has a type the fragment does not cover.
          if (MessageFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            messageFieldsFragment = messageFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null"));
        }
      }
    }
  }
}
