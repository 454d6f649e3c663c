/*
 * Describes the BanUser GraphQL mutation for an Apollo client. The caller supplies a target user
 * id, which Variables keeps and writes out as the single input variable. On response, Data.Mapper
 * reads the banUser object, and BanUser.Mapper reads its __typename before using that type to
 * decide whether the BannedAllFieldsFragment fields can be mapped. Each response class caches its
 * toString and hashCode after first use, and can write itself back out through a marshaller.
 */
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

import fragment.BannedAllFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class BanUserMutation implements Mutation<BanUserMutation.Data, BanUserMutation.Data, BanUserMutation.Variables> {
  /**
   * The operation text declares one required String variable and selects the fragment's fields on
   * the result; QUERY_DOCUMENT appends the fragment definition so the text is complete.
   */
  public static final String OPERATION_DEFINITION = "mutation BanUser($targetUserId: String!) {\n"
      + "  banUser(targetUserId: $targetUserId) {\n"
      + "    __typename\n"
      + "    ...BannedAllFieldsFragment\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment BannedAllFieldsFragment on Banned {\n"
      + "  __typename\n"
      + "  id\n"
      + "}";

  public static final String OPERATION_ID = "d1203572ab761729beb2cc08364c2044ef8a9777de239ccc69988f3294622b23";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "BanUser";
    }
  };

  private final BanUserMutation.Variables variables;

  /**
   * Null is rejected here, so every instance carries a target user id.
   */
  public BanUserMutation(@Nonnull String targetUserId) {
    Utils.checkNotNull(targetUserId, "targetUserId == null");
    variables = new BanUserMutation.Variables(targetUserId);
  }

  @Override
  public BanUserMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<BanUserMutation.Data> responseFieldMapper() {
    return new BanUserMutation.Data.Mapper();
  }

  @Override
  public BanUserMutation.Data wrapData(BanUserMutation.Data data) {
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

    public Builder targetUserId(@Nonnull String targetUserId) {
      this.targetUserId = targetUserId;
      return this;
    }

    /**
     * The setter does not check for null; if it was never called, the check here fails instead of
     * building a mutation without an id.
     */
    public BanUserMutation build() {
      Utils.checkNotNull(targetUserId, "targetUserId == null");
      return new BanUserMutation(targetUserId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String targetUserId;

    /**
     * Insertion-ordered and transient, so it is left out of Java serialization; valueMap exposes
     * it only as a read-only view.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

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
          // The name written here must match the variable name declared in the operation text.
          writer.writeString("targetUserId", targetUserId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single response field banUser, whose targetUserId argument is bound to the operation
     * variable of the same name; the false flag marks the field as non-optional.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forObject("banUser", "banUser", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("targetUserId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "targetUserId")
                      .build())
                    .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

    final @Nonnull BanUser banUser;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nonnull BanUser banUser) {
      this.banUser = Utils.checkNotNull(banUser, "banUser == null");
    }

    public @Nonnull BanUser getBanUser() {
      return banUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes banUser under its response field and delegates its contents to BanUser's own
          // marshaller.
          writer.writeObject(PROPERTIES[0], banUser.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "banUser=" + banUser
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
        return this.banUser.equals(that.banUser);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once and then cached. With one field the result is (1 * 1000003) ^
      // banUser.hashCode(). The value is stored before the flag is set, so a set flag always means
      // a stored hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= banUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final BanUser.Mapper banUserFieldMapper = new BanUser.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the nested banUser object and hands its fields to the BanUser mapper.
        final BanUser banUser = reader.readObject(PROPERTIES[0], new ResponseReader.ObjectReader<BanUser>() {
          @Override
          public BanUser read(ResponseReader reader) {
            return banUserFieldMapper.map(reader);
          }
        });
        return new Data(banUser);
      }
    }
  }

  public static class BanUser {
    /**
     * Entry 0 reads __typename as a required string; entry 1 is the fragment condition that
     * applies only when the object's type is Banned.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
          ResponseField.forFragment("__typename", "__typename", Arrays.asList("Banned"))
        };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public BanUser(@Nonnull String typename, @Nonnull Fragments fragments) {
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
          // __typename is written first, then the fragment writes its fields into the same writer,
          // so they sit beside __typename rather than in a nested object.
          writer.writeString(PROPERTIES[0], typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "BanUser{"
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
      if (o instanceof BanUser) {
        BanUser that = (BanUser) o;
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

    public static final class Mapper implements ResponseFieldMapper<BanUser> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public BanUser map(ResponseReader reader) {
        final String typename  = reader.readString(PROPERTIES[0]);
        // The reader passes the object's concrete type to the conditional reader, which forwards
        // it to the fragments mapper.
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new BanUser(typename, fragments);
      }
    }

    public static class Fragments {
      final @Nonnull BannedAllFieldsFragment bannedAllFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull BannedAllFieldsFragment bannedAllFieldsFragment) {
        this.bannedAllFieldsFragment = Utils.checkNotNull(bannedAllFieldsFragment, "bannedAllFieldsFragment == null");
      }

      public @Nonnull BannedAllFieldsFragment getBannedAllFieldsFragment() {
        return bannedAllFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final BannedAllFieldsFragment $bannedAllFieldsFragment = bannedAllFieldsFragment;
            // The constructor already requires a non-null fragment; the local copy is read once
            // before it is used.
            if ($bannedAllFieldsFragment != null) {
              $bannedAllFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
              + "bannedAllFieldsFragment=" + bannedAllFieldsFragment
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
          return this.bannedAllFieldsFragment.equals(that.bannedAllFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // Same caching scheme as Data: for one field the result is 1000003 ^
        // bannedAllFieldsFragment.hashCode().
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= bannedAllFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final BannedAllFieldsFragment.Mapper bannedAllFieldsFragmentFieldMapper = new BannedAllFieldsFragment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          BannedAllFieldsFragment bannedAllFieldsFragment = null;
          if (BannedAllFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            bannedAllFieldsFragment = bannedAllFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(bannedAllFieldsFragment, "bannedAllFieldsFragment == null"));
        }
      }
    }
  }
}
