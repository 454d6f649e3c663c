/*
 * Defines a GraphQL query with no variables that asks for getMyUserInfo, and the classes that turn
 * its JSON response into immutable objects and back. Data.Mapper reads the one optional
 * getMyUserInfo object. GetMyUserInfo.Mapper reads its __typename and passes that type name to
 * Fragments.Mapper, which fills in the full user-info fragment. Each marshaller walks the same
 * tree in the other direction, writing through the PROPERTIES arrays the mappers read with. The
 * value classes compare by content and cache toString and hashCode lazily in volatile fields.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import fragment.UserInfoFullFieldsFragment;

import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Data serves as both the raw and the wrapped result type, and the variables are always the shared
 * empty set, so instances carry no per-call state.
 */
public final class UserInfoMyQuery implements Query<UserInfoMyQuery.Data, UserInfoMyQuery.Data, Operation.Variables> {
  public static final String OPERATION_DEFINITION = "query UserInfoMy {\n"
      + "  getMyUserInfo {\n"
      + "    __typename\n"
      + "    ...UserInfoFullFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The fragment's definition is appended because the operation only spreads
   * ...UserInfoFullFieldsFragment, and GraphQL validation rejects a document that uses an
   * undefined fragment.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + UserInfoFullFieldsFragment.FRAGMENT_DEFINITION;

  /**
   * Returned unchanged by operationId(); nothing in this class computes or checks it.
   */
  public static final String OPERATION_ID = "aa1e461af837f2dcbe72f70123d33a09d7597b7c6c9e518b12d45e63c1b81133";

  /**
   * One shared instance, handed back by name() for every query.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UserInfoMy";
    }
  };

  private final Operation.Variables variables;

  /**
   * Every query uses the library's shared empty variables, so two instances differ only in
   * identity.
   */
  public UserInfoMyQuery() {
    this.variables = Operation.EMPTY_VARIABLES;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UserInfoMyQuery.Data> responseFieldMapper() {
    return new UserInfoMyQuery.Data.Mapper();
  }

  /**
   * Identity, because the response data is already the type callers receive.
   */
  @Override
  public UserInfoMyQuery.Data wrapData(UserInfoMyQuery.Data data) {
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
   * The constructor is package-private, so code outside the package gets a query through builder()
   * or the public constructor; build() takes no input because the operation has no variables.
   */
  public static final class Builder {
    Builder() {
    }

    public UserInfoMyQuery build() {
      return new UserInfoMyQuery();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single field getMyUserInfo is read and written as an object with no arguments and is
     * marked optional (the true flag), which is why the field below may be null.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forObject("getMyUserInfo", "getMyUserInfo", null, true, Collections.<ResponseField.Condition>emptyList())
        };

    final @Nullable GetMyUserInfo getMyUserInfo;

    /**
     * $toString, $hashCode and $hashCodeMemoized cache derived values; caching holds because
     * getMyUserInfo is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetMyUserInfo getMyUserInfo) {
      this.getMyUserInfo = getMyUserInfo;
    }

    public @Nullable GetMyUserInfo getGetMyUserInfo() {
      return getMyUserInfo;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A missing getMyUserInfo is written as null instead of calling its marshaller, matching
          // the optional field.
          writer.writeObject(PROPERTIES[0], getMyUserInfo != null ? getMyUserInfo.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on first call; two threads racing here at worst build the same string twice, since
      // the content cannot change.
      if ($toString == null) {
        $toString = "Data{"
            + "getMyUserInfo=" + getMyUserInfo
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
        // The comparison is null-aware, so two Data without user info are equal.
        return (this.getMyUserInfo == null ? that.getMyUserInfo == null : this.getMyUserInfo.equals(that.getMyUserInfo));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The flag is written after $hashCode and both are volatile, so a thread that sees the flag
      // true also sees the finished hash; with getMyUserInfo null, h = 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getMyUserInfo == null) ? 0 : getMyUserInfo.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused on each map call.
       */
      final GetMyUserInfo.Mapper getMyUserInfoFieldMapper = new GetMyUserInfo.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader hands the nested object's reader to the GetMyUserInfo mapper.
        final GetMyUserInfo getMyUserInfo = reader.readObject(PROPERTIES[0], new ResponseReader.ObjectReader<GetMyUserInfo>() {
          @Override
          public GetMyUserInfo read(ResponseReader reader) {
            return getMyUserInfoFieldMapper.map(reader);
          }
        });
        return new Data(getMyUserInfo);
      }
    }
  }

  public static class GetMyUserInfo {
    /**
     * Both entries use the key __typename: index 0 reads the type name as a required string, and
     * index 1 is a fragment condition limited to the UserInfo type, used only by readConditional.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
          ResponseField.forFragment("__typename", "__typename", Arrays.asList("UserInfo"))
        };

    final @Nonnull String typename;

    /**
     * Never null, so a response whose type does not match the fragment fails to map rather than
     * giving a partial object.
     */
    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetMyUserInfo(@Nonnull String typename, @Nonnull Fragments fragments) {
      // Both checks throw at construction, so a GetMyUserInfo never holds a null type name or null
      // fragments.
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
          // Fragment fields go into the same writer after __typename, so they come out flattened
          // on this object, the way the query spreads them.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetMyUserInfo{"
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
      if (o instanceof GetMyUserInfo) {
        GetMyUserInfo that = (GetMyUserInfo) o;
        return this.typename.equals(that.typename)
            && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Each field is folded in by multiply-then-xor, with int overflow wrapping: h = ((1 *
      // 1000003) ^ typename.hashCode()) * 1000003 ^ fragments.hashCode().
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

    public static final class Mapper implements ResponseFieldMapper<GetMyUserInfo> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public GetMyUserInfo map(ResponseReader reader) {
        // The type name is read as a plain string at index 0; the index 1 condition then gives the
        // ConditionalTypeReader the object's type name as conditionalType.
        final String typename  = reader.readString(PROPERTIES[0]);
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new GetMyUserInfo(typename, fragments);
      }
    }

    /**
     * Groups the fragment spreads of GetMyUserInfo; here there is only UserInfoFullFieldsFragment.
     */
    public static class Fragments {
      final @Nonnull UserInfoFullFieldsFragment userInfoFullFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull UserInfoFullFieldsFragment userInfoFullFieldsFragment) {
        this.userInfoFullFieldsFragment = Utils.checkNotNull(userInfoFullFieldsFragment, "userInfoFullFieldsFragment == null");
      }

      public @Nonnull UserInfoFullFieldsFragment getUserInfoFullFieldsFragment() {
        return userInfoFullFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final UserInfoFullFieldsFragment $userInfoFullFieldsFragment = userInfoFullFieldsFragment;
            if ($userInfoFullFieldsFragment != null) {
              $userInfoFullFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
              + "userInfoFullFieldsFragment=" + userInfoFullFieldsFragment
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
          return this.userInfoFullFieldsFragment.equals(that.userInfoFullFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // Computed once, the same way as in the enclosing classes: h = 1000003 ^ the fragment's
        // hash.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= userInfoFullFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final UserInfoFullFieldsFragment.Mapper userInfoFullFieldsFragmentFieldMapper = new UserInfoFullFieldsFragment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          UserInfoFullFieldsFragment userInfoFullFieldsFragment = null;
          // The fragment is read only when the object's type is among the fragment's
          // POSSIBLE_TYPES; for any other type it stays null, and the checkNotNull on the next
          // step throws, so a mismatched type ends mapping with an error instead of an empty
          // Fragments.
          if (UserInfoFullFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            userInfoFullFieldsFragment = userInfoFullFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(userInfoFullFieldsFragment, "userInfoFullFieldsFragment == null"));
        }
      }
    }
  }
}
