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
import javax.annotation.Nullable;

public final class UserInfoBlockUserMutation implements Mutation<UserInfoBlockUserMutation.Data, UserInfoBlockUserMutation.Data, UserInfoBlockUserMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation UserInfoBlockUser($targetUserInfoId: String!) {\n"
      + "  blockUser(targetUserInfoId: $targetUserInfoId)\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "657ce8770d4eb027eaadbdb0c5493c68a24a9f1519c0e3770fd19fadc085e54e";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UserInfoBlockUser";
    }
  };

  private final UserInfoBlockUserMutation.Variables variables;

  public UserInfoBlockUserMutation(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new UserInfoBlockUserMutation.Variables(targetUserInfoId);
  }

  @Override
  public UserInfoBlockUserMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UserInfoBlockUserMutation.Data> responseFieldMapper() {
    return new UserInfoBlockUserMutation.Data.Mapper();
  }

  @Override
  public UserInfoBlockUserMutation.Data wrapData(UserInfoBlockUserMutation.Data data) {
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

    public UserInfoBlockUserMutation build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new UserInfoBlockUserMutation(targetUserInfoId);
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
          ResponseField.forBoolean("blockUser", "blockUser", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "targetUserInfoId")
                      .build())
                    .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

    final @Nullable Boolean blockUser;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Boolean blockUser) {
      this.blockUser = blockUser;
    }

    public @Nullable Boolean getBlockUser() {
      return blockUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean(PROPERTIES[0], blockUser);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "blockUser=" + blockUser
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
        return (this.blockUser == null ? that.blockUser == null : this.blockUser.equals(that.blockUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (blockUser == null) ? 0 : blockUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        final Boolean blockUser = reader.readBoolean(PROPERTIES[0]);
        return new Data(blockUser);
      }
    }
  }
}
