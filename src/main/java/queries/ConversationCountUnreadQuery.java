package queries;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;

import java.util.Collections;

import javax.annotation.Nonnull;

public final class ConversationCountUnreadQuery implements Query<ConversationCountUnreadQuery.Data, ConversationCountUnreadQuery.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "query ConversationCountUnread {\n"
      + "  countUnreadConversations\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "66abbf39ec467bc4e25331b375822a51d65ec12449fcd81a44143f9bad43f1ec";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationCountUnread";
    }
  };

  private final Operation.Variables variables;

  public ConversationCountUnreadQuery() {
    this.variables = Operation.EMPTY_VARIABLES;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationCountUnreadQuery.Data> responseFieldMapper() {
    return new ConversationCountUnreadQuery.Data.Mapper();
  }

  @Override
  public ConversationCountUnreadQuery.Data wrapData(ConversationCountUnreadQuery.Data data) {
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
    Builder() {
    }

    public ConversationCountUnreadQuery build() {
      return new ConversationCountUnreadQuery();
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forLong("countUnreadConversations", "countUnreadConversations", null, false, Collections.<ResponseField.Condition>emptyList())
        };

    final long countUnreadConversations;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(long countUnreadConversations) {
      this.countUnreadConversations = countUnreadConversations;
    }

    public long getCountUnreadConversations() {
      return countUnreadConversations;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeLong(PROPERTIES[0], countUnreadConversations);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "countUnreadConversations=" + countUnreadConversations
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
        return this.countUnreadConversations == that.countUnreadConversations;
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= Long.valueOf(countUnreadConversations).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        final long countUnreadConversations = reader.readLong(PROPERTIES[0]).longValue();
        return new Data(countUnreadConversations);
      }
    }
  }
}
