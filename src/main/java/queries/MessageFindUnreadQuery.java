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

public final class MessageFindUnreadQuery implements Query<MessageFindUnreadQuery.Data, MessageFindUnreadQuery.Data, MessageFindUnreadQuery.Variables> {
  public static final String OPERATION_DEFINITION = "query MessageFindUnread($conversationId: String!, $limit: Int, $types: [String!]) {\n"
      + "  findUnreadMessages(conversationId: $conversationId, limit: $limit, types: $types) {\n"
      + "    __typename\n"
      + "    ...MessageFieldsFragment\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + MessageFieldsFragment.FRAGMENT_DEFINITION;

  public static final String OPERATION_ID = "bbb52b74f78ae5d11559e5ab25def0dbba8c454ff95df7d8ed90dfbea85e0adb";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MessageFindUnread";
    }
  };

  private final MessageFindUnreadQuery.Variables variables;

  public MessageFindUnreadQuery(@Nonnull String conversationId, @Nullable Long limit, @Nullable List<String> types) {
    Utils.checkNotNull(conversationId, "conversationId == null");
    variables = new MessageFindUnreadQuery.Variables(conversationId, limit, types);
  }

  @Override
  public MessageFindUnreadQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<MessageFindUnreadQuery.Data> responseFieldMapper() {
    return new MessageFindUnreadQuery.Data.Mapper();
  }

  @Override
  public MessageFindUnreadQuery.Data wrapData(MessageFindUnreadQuery.Data data) {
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

  public static final class Builder {
    private @Nonnull String conversationId;

    private @Nullable Long limit;

    private @Nullable List<String> types;

    Builder() {
    }

    public Builder conversationId(@Nonnull String conversationId) {
      this.conversationId = conversationId;
      return this;
    }

    public Builder limit(@Nullable Long limit) {
      this.limit = limit;
      return this;
    }

    public Builder types(@Nullable List<String> types) {
      this.types = types;
      return this;
    }

    public MessageFindUnreadQuery build() {
      Utils.checkNotNull(conversationId, "conversationId == null");
      return new MessageFindUnreadQuery(conversationId, limit, types);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String conversationId;

    private final @Nullable Long limit;

    private final @Nullable List<String> types;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String conversationId, @Nullable Long limit, @Nullable List<String> types) {
      this.conversationId = conversationId;
      this.limit = limit;
      this.types = types;
      this.valueMap.put("conversationId", conversationId);
      this.valueMap.put("limit", limit);
      this.valueMap.put("types", types);
    }

    public @Nonnull String conversationId() {
      return conversationId;
    }

    public @Nullable Long limit() {
      return limit;
    }

    public @Nullable List<String> types() {
      return types;
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("conversationId", conversationId);
          writer.writeLong("limit", limit);
          writer.writeList("types", types != null ? new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              for (String $item : types) {
                listItemWriter.writeString($item);
              }
            }
          } : null);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forList("findUnreadMessages", "findUnreadMessages", new UnmodifiableMapBuilder<String, Object>(3)
                        .put("conversationId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "conversationId")
                      .build())
                        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "limit")
                      .build())
                        .put("types", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "types")
                      .build())
                    .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

    final @Nullable List<FindUnreadMessage> findUnreadMessages;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable List<FindUnreadMessage> findUnreadMessages) {
      this.findUnreadMessages = findUnreadMessages;
    }

    public @Nullable List<FindUnreadMessage> getFindUnreadMessages() {
      return findUnreadMessages;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeList(PROPERTIES[0], findUnreadMessages, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((FindUnreadMessage) value).marshaller());
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "findUnreadMessages=" + findUnreadMessages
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
        return (this.findUnreadMessages == null ? that.findUnreadMessages == null : this.findUnreadMessages.equals(that.findUnreadMessages));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (findUnreadMessages == null) ? 0 : findUnreadMessages.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final FindUnreadMessage.Mapper findUnreadMessageFieldMapper = new FindUnreadMessage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final List<FindUnreadMessage> findUnreadMessages = reader.readList(PROPERTIES[0], new ResponseReader.ListReader<FindUnreadMessage>() {
          @Override
          public FindUnreadMessage read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<FindUnreadMessage>() {
              @Override
              public FindUnreadMessage read(ResponseReader reader) {
                return findUnreadMessageFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(findUnreadMessages);
      }
    }
  }

  public static class FindUnreadMessage {
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
          ResponseField.forFragment("__typename", "__typename", Arrays.asList("Message"))
        };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public FindUnreadMessage(@Nonnull String typename, @Nonnull Fragments fragments) {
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
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FindUnreadMessage{"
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
      if (o instanceof FindUnreadMessage) {
        FindUnreadMessage that = (FindUnreadMessage) o;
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
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<FindUnreadMessage> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FindUnreadMessage map(ResponseReader reader) {
        final String typename  = reader.readString(PROPERTIES[0]);
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FindUnreadMessage(typename, fragments);
      }
    }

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

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final MessageFieldsFragment.Mapper messageFieldsFragmentFieldMapper = new MessageFieldsFragment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          MessageFieldsFragment messageFieldsFragment = null;
          if (MessageFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            messageFieldsFragment = messageFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null"));
        }
      }
    }
  }
}
