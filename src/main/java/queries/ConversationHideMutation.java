/*
 * Builds and parses a GraphQL mutation that sends a conversation id to hideConversation and reads
 * back one Boolean. The id is checked for null and stored in Variables, whose marshaller writes it
 * out. Data.Mapper reads the result straight into a primitive boolean, with no nested objects or
 * fragments. Data caches its toString and hashCode after the first call.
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

public final class ConversationHideMutation implements Mutation<ConversationHideMutation.Data, ConversationHideMutation.Data, ConversationHideMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation ConversationHide($id: String!) {\n"
      + "  hideConversation(id: $id)\n"
      + "}";

  /**
   * No fragment is spread, so the document is the definition on its own.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Handed to the client unchanged through operationId().
   */
  public static final String OPERATION_ID = "f38d4074d7c373d18d7dcf2cf3b1241181bcf61fa8ce4e905d12e34d4f3f7329";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationHide";
    }
  };

  private final ConversationHideMutation.Variables variables;

  /**
   * Fails fast with "id == null", because the document declares $id as String!.
   */
  public ConversationHideMutation(@Nonnull String id) {
    Utils.checkNotNull(id, "id == null");
    variables = new ConversationHideMutation.Variables(id);
  }

  @Override
  public ConversationHideMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationHideMutation.Data> responseFieldMapper() {
    return new ConversationHideMutation.Data.Mapper();
  }

  @Override
  public ConversationHideMutation.Data wrapData(ConversationHideMutation.Data data) {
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
   * build() checks the id again, because id() may never have been called or may have been given
   * null.
   */
  public static final class Builder {
    private @Nonnull String id;

    Builder() {
    }

    public Builder id(@Nonnull String id) {
      this.id = id;
      return this;
    }

    public ConversationHideMutation build() {
      Utils.checkNotNull(id, "id == null");
      return new ConversationHideMutation(id);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String id;

    /**
     * Transient and insertion-ordered; valueMap() exposes it only as a read-only view.
     */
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
    /**
     * Binds the id argument to the $id variable and marks the field non-optional, matching the
     * primitive boolean it is read into.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forBoolean("hideConversation", "hideConversation", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "id")
                      .build())
                    .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    final boolean hideConversation;

    /**
     * Volatile so a cached value written on one thread is seen by others. Recomputing it on
     * another thread gives the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(boolean hideConversation) {
      this.hideConversation = hideConversation;
    }

    public boolean isHideConversation() {
      return hideConversation;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeBoolean(PROPERTIES[0], hideConversation);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "hideConversation=" + hideConversation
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
        return this.hideConversation == that.hideConversation;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Boolean's hash is 1231 for true and 1237 for false, so the cached value is 1000003 ^ 1231
      // or 1000003 ^ 1237.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= Boolean.valueOf(hideConversation).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // booleanValue() unboxes the value that was read, so a null from the reader would throw
        // NullPointerException here.
        final boolean hideConversation = reader.readBoolean(PROPERTIES[0]).booleanValue();
        return new Data(hideConversation);
      }
    }
  }
}
