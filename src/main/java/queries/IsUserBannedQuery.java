/*
 * Runs the isUserBanned query field for one target user id and reads its Boolean result. The
 * constructor or Builder fixes targetUserId in Variables, and queryDocument() supplies the text.
 * Data.Mapper turns the one isUserBanned field into an immutable Data.
 */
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

public final class IsUserBannedQuery implements Query<IsUserBannedQuery.Data, IsUserBannedQuery.Data, IsUserBannedQuery.Variables> {
  /**
   * The field is a scalar, so no selection set or fragment follows, and the document needs nothing
   * appended.
   */
  public static final String OPERATION_DEFINITION = "query IsUserBanned($targetUserId: String!) {\n"
      + "  isUserBanned(targetUserId: $targetUserId)\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final String OPERATION_ID = "a6e9afb06d98f61eb93e2493c91ee7d764a476a0691ab6d11c92a8985b9b4e47";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "IsUserBanned";
    }
  };

  private final IsUserBannedQuery.Variables variables;

  /**
   * targetUserId must be non-null, matching the String! declaration; the check runs before
   * Variables, which has none.
   */
  public IsUserBannedQuery(@Nonnull String targetUserId) {
    Utils.checkNotNull(targetUserId, "targetUserId == null");
    variables = new IsUserBannedQuery.Variables(targetUserId);
  }

  @Override
  public IsUserBannedQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<IsUserBannedQuery.Data> responseFieldMapper() {
    return new IsUserBannedQuery.Data.Mapper();
  }

  @Override
  public IsUserBannedQuery.Data wrapData(IsUserBannedQuery.Data data) {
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
    private @Nonnull String targetUserId;

    Builder() {
    }

    /**
     * Accepts null without complaint; build() is where a missing or null targetUserId fails.
     */
    public Builder targetUserId(@Nonnull String targetUserId) {
      this.targetUserId = targetUserId;
      return this;
    }

    public IsUserBannedQuery build() {
      Utils.checkNotNull(targetUserId, "targetUserId == null");
      return new IsUserBannedQuery(targetUserId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String targetUserId;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * The key targetUserId must equal the variable name declared in OPERATION_DEFINITION; the same
     * value is kept as a field for marshaller().
     */
    Variables(@Nonnull String targetUserId) {
      this.targetUserId = targetUserId;
      this.valueMap.put("targetUserId", targetUserId);
    }

    public @Nonnull String targetUserId() {
      return targetUserId;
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
          writer.writeString("targetUserId", targetUserId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes a Boolean field whose targetUserId argument is bound to the operation variable of
     * that name; false marks it as not optional.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forBoolean("isUserBanned", "isUserBanned", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("targetUserId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "targetUserId")
                      .build())
                    .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    /**
     * Primitive, so a Data always holds true or false and has no absent state.
     */
    final boolean isUserBanned;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(boolean isUserBanned) {
      this.isUserBanned = isUserBanned;
    }

    public boolean isIsUserBanned() {
      return isUserBanned;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the flag under the same descriptor Mapper reads, so a marshalled Data reads
          // back equal.
          writer.writeBoolean(PROPERTIES[0], isUserBanned);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "isUserBanned=" + isUserBanned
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
        // Compares the primitives directly; two Data are equal exactly when both answers match.
        return this.isUserBanned == that.isUserBanned;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Boolean hashes are fixed by the JDK: true gives 1231 and false gives 1237. So h = 1000003
      // XOR 1231 = 1001100 for true, and 1000003 XOR 1237 = 1001110 for false; the flag is set
      // only after the hash is stored.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= Boolean.valueOf(isUserBanned).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // readBoolean yields a boxed Boolean; booleanValue() unboxes it, so a null value here
        // would throw NullPointerException instead of producing a Data.
        final boolean isUserBanned = reader.readBoolean(PROPERTIES[0]).booleanValue();
        return new Data(isUserBanned);
      }
    }
  }
}
