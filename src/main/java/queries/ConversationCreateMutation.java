package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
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

import fragment.ConversationFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class ConversationCreateMutation implements Mutation<ConversationCreateMutation.Data, ConversationCreateMutation.Data, ConversationCreateMutation.Variables> {
  public static final String OPERATION_DEFINITION = "mutation ConversationCreate($targetUserInfoId: String!) {\n"
      + "  createConversation(targetUserInfoId: $targetUserInfoId) {\n"
      + "    __typename\n"
      + "    ...ConversationFieldsFragment\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + ConversationFieldsFragment.FRAGMENT_DEFINITION;

  public static final String OPERATION_ID = "176001fc51c885c1d191e22d901ea8c2ff15ea4c5b6518d3156481259bd1762f";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ConversationCreate";
    }
  };

  private final ConversationCreateMutation.Variables variables;

  public ConversationCreateMutation(@Nonnull String targetUserInfoId) {
    Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
    variables = new ConversationCreateMutation.Variables(targetUserInfoId);
  }

  @Override
  public ConversationCreateMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ConversationCreateMutation.Data> responseFieldMapper() {
    return new ConversationCreateMutation.Data.Mapper();
  }

  @Override
  public ConversationCreateMutation.Data wrapData(ConversationCreateMutation.Data data) {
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

    public ConversationCreateMutation build() {
      Utils.checkNotNull(targetUserInfoId, "targetUserInfoId == null");
      return new ConversationCreateMutation(targetUserInfoId);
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
          ResponseField.forObject("createConversation", "createConversation", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("targetUserInfoId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "targetUserInfoId")
                      .build())
                    .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    final @Nonnull CreateConversation createConversation;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull CreateConversation createConversation) {
      this.createConversation = Utils.checkNotNull(createConversation, "createConversation == null");
    }

    public @Nonnull CreateConversation getCreateConversation() {
      return createConversation;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject(PROPERTIES[0], createConversation.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "createConversation=" + createConversation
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
        return this.createConversation.equals(that.createConversation);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= createConversation.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final CreateConversation.Mapper createConversationFieldMapper = new CreateConversation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final CreateConversation createConversation = reader.readObject(PROPERTIES[0], new ResponseReader.ObjectReader<CreateConversation>() {
          @Override
          public CreateConversation read(ResponseReader reader) {
            return createConversationFieldMapper.map(reader);
          }
        });
        return new Data(createConversation);
      }
    }
  }

  public static class CreateConversation {
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
          ResponseField.forFragment("__typename", "__typename", Arrays.asList("Conversation"))
        };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public CreateConversation(@Nonnull String typename, @Nonnull Fragments fragments) {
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
        $toString = "CreateConversation{"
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
      if (o instanceof CreateConversation) {
        CreateConversation that = (CreateConversation) o;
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

    public static final class Mapper implements ResponseFieldMapper<CreateConversation> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public CreateConversation map(ResponseReader reader) {
        final String typename  = reader.readString(PROPERTIES[0]);
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new CreateConversation(typename, fragments);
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
          if (ConversationFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            conversationFieldsFragment = conversationFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(conversationFieldsFragment, "conversationFieldsFragment == null"));
        }
      }
    }
  }
}
