package queries;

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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class UserInfoIsBlockedQuery implements Query<UserInfoIsBlockedQuery.Data, UserInfoIsBlockedQuery.Data, UserInfoIsBlockedQuery.Variables> {
  public static final String OPERATION_DEFINITION = "query UserInfoIsBlocked($targetUserInfoId: String!) {\n"
      + "  isUserBlocked(targetUserInfoId: $targetUserInfoId)\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "ad73054e246fb364eff80294309c8d943f578faeb109b8e365ec59b00ee5bf63";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UserInfoIsBlocked";
    }
  };

  private final UserInfoIsBlockedQuery.Variables variables;

  public UserInfoIsBlockedQuery(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new UserInfoIsBlockedQuery.Variables(targetUserInfoId);
  }

  @Override
  public UserInfoIsBlockedQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UserInfoIsBlockedQuery.Data> responseFieldMapper() {
    return new UserInfoIsBlockedQuery.Data.Mapper();
  }

  @Override
  public UserInfoIsBlockedQuery.Data wrapData(UserInfoIsBlockedQuery.Data data) {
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
    private @Nonnull String targetUserInfoId;

    Builder() {
    }

    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public UserInfoIsBlockedQuery build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new UserInfoIsBlockedQuery(targetUserInfoId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String targetUserInfoId;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      this.valueMap.put("targetUserInfoId", targetUserInfoId);
    }

    public @Nonnull String targetUserInfoId() {
      return targetUserInfoId;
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
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forBoolean("isUserBlocked", "isUserBlocked", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "targetUserInfoId")
                      .build())
                    .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    final boolean isUserBlocked;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(boolean isUserBlocked) {
      this.isUserBlocked = isUserBlocked;
    }

    public boolean isIsUserBlocked() {
      return isUserBlocked;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean(PROPERTIES[0], isUserBlocked);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "isUserBlocked=" + isUserBlocked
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
        return this.isUserBlocked == that.isUserBlocked;
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= Boolean.valueOf(isUserBlocked).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        final boolean isUserBlocked = reader.readBoolean(PROPERTIES[0]).booleanValue();
        return new Data(isUserBlocked);
      }
    }
  }
}
