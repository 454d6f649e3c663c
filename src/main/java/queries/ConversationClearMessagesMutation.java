package queries;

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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class ConversationClearMessagesMutation implements Mutation<ConversationClearMessagesMutation.Data, ConversationClearMessagesMutation.Data, ConversationClearMessagesMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation ConversationClearMessages($id: String!) {\n"
      + "  clearConversationMessages(id: $id)\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "e746e3e64eca7980ac3ae96472b9f6334dc024475f765abf189c8595fc72e828";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationClearMessages";
    }
  };

  private final ConversationClearMessagesMutation.Variables variables;

  public ConversationClearMessagesMutation(@Nonnull String id) {
    Utils.checkNotNull(id, "id == null");
    variables = new ConversationClearMessagesMutation.Variables(id);
  }

  @Override
  public ConversationClearMessagesMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationClearMessagesMutation.Data> responseFieldMapper() {
    return new ConversationClearMessagesMutation.Data.Mapper();
  }

  @Override
  public ConversationClearMessagesMutation.Data wrapData(ConversationClearMessagesMutation.Data data) {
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
    private @Nonnull String id;

    Builder() {
    }

    public Builder id(@Nonnull String id) {
      this.id = id;
      return this;
    }

    public ConversationClearMessagesMutation build() {
      Utils.checkNotNull(id, "id == null");
      return new ConversationClearMessagesMutation(id);
    }
  }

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
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("id", id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forBoolean("clearConversationMessages", "clearConversationMessages", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "id")
                      .build())
                    .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    final boolean clearConversationMessages;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(boolean clearConversationMessages) {
      this.clearConversationMessages = clearConversationMessages;
    }

    public boolean isClearConversationMessages() {
      return clearConversationMessages;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean(PROPERTIES[0], clearConversationMessages);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "clearConversationMessages=" + clearConversationMessages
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
        return this.clearConversationMessages == that.clearConversationMessages;
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= Boolean.valueOf(clearConversationMessages).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        final boolean clearConversationMessages = reader.readBoolean(PROPERTIES[0]).booleanValue();
        return new Data(clearConversationMessages);
      }
    }
  }
}
