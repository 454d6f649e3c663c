/*
 * Defines a GraphQL mutation that calls unblockUser with one required string, targetUserInfoId,
 * and reads back a single nullable boolean. The id comes in through the constructor or the Builder
 * and is checked for null. It is then held in Variables, which exposes it as a read-only map and
 * writes it as input for the request. Data.Mapper turns the response field into a Data holding
 * that boolean, and Data's marshaller writes it back with the same field definition.
 */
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

public final class UserInfoUnblockUserMutation implements Mutation<UserInfoUnblockUserMutation.Data, UserInfoUnblockUserMutation.Data, UserInfoUnblockUserMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation UserInfoUnblockUser($targetUserInfoId: String!) {\n"
      + "  unblockUser(targetUserInfoId: $targetUserInfoId)\n"
      + "}";

  /**
   * No fragments are spread, so the document is the operation text alone.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "8bf4c03b3dfa477a41b8d82345cf17884514ff00068a6b1a3661b839401e6d4e";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UserInfoUnblockUser";
    }
  };

  private final UserInfoUnblockUserMutation.Variables variables;

  /**
   * The null check runs before Variables is built, so a mutation never carries a null id.
   */
  public UserInfoUnblockUserMutation(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new UserInfoUnblockUserMutation.Variables(targetUserInfoId);
  }

  @Override
  public UserInfoUnblockUserMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UserInfoUnblockUserMutation.Data> responseFieldMapper() {
    return new UserInfoUnblockUserMutation.Data.Mapper();
  }

  @Override
  public UserInfoUnblockUserMutation.Data wrapData(UserInfoUnblockUserMutation.Data data) {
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

    /**
     * The setter accepts null, and the check waits until build(), so a builder with no id set
     * fails there.
     */
    public Builder targetUserInfoId(@Nonnull String targetUserInfoId) {
      this.targetUserInfoId = targetUserInfoId;
      return this;
    }

    public UserInfoUnblockUserMutation build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new UserInfoUnblockUserMutation(targetUserInfoId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String targetUserInfoId;

    /**
     * Insertion-ordered map of variable name to value, filled once in the constructor; it is
     * marked transient, so it is left out if the object is serialized.
     */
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
      // Returns a read-only view, so callers cannot add or change variables, though the view still
      // reflects the backing map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes under the same key as valueMap, so the map and the input sent agree.
          writer.writeString("targetUserInfoId", targetUserInfoId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * unblockUser is an optional boolean field whose one argument is a reference map of kind
     * Variable naming targetUserInfoId rather than a literal, which ties the field to the
     * operation's variable of that name.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forBoolean("unblockUser", "unblockUser", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "targetUserInfoId")
                      .build())
                    .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

    /**
     * Null when the response has no value for unblockUser, so callers must check it before
     * unboxing.
     */
    final @Nullable Boolean unblockUser;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Boolean unblockUser) {
      this.unblockUser = unblockUser;
    }

    public @Nullable Boolean getUnblockUser() {
      return unblockUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean(PROPERTIES[0], unblockUser);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "unblockUser=" + unblockUser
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
        // Null-aware comparison of the boxed Boolean; two Data without a result are equal.
        return (this.unblockUser == null ? that.unblockUser == null : this.unblockUser.equals(that.unblockUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once; with unblockUser null the hash is 1 * 1000003 ^ 0 = 1000003, and the flag
      // is written after the value so readers see both.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (unblockUser == null) ? 0 : unblockUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        final Boolean unblockUser = reader.readBoolean(PROPERTIES[0]);
        return new Data(unblockUser);
      }
    }
  }
}
