/*
 * Holds the two fields of a Banned object from a GraphQL response and converts between them and
 * the response format. Mapper reads the fields through a ResponseReader in responseFields order,
 * and marshaller writes them back in the same order. FRAGMENT_DEFINITION is the query text that
 * selects them. Instances are immutable; the string form and the hash are computed on first use
 * and cached.
 */
package fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * One Banned record as returned by banUser; BannedModel takes it whole.
 */
public class BannedAllFieldsFragment implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment BannedAllFieldsFragment on Banned {\n"
      + "  __typename\n"
      + "  id\n"
      + "}";

  /**
   * Index 0 is __typename and index 1 is id in both Mapper and marshaller. The false argument
   * marks each field as not optional.
   */
  static final ResponseField[] responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * The server type names this fragment can be applied to.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Banned"));

  final @Nonnull String __typename;

  final @Nonnull String id;

  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * Kept apart from $hashCode because a real hash can be 0, which would otherwise look as if it
   * had not been computed yet.
   */
  private volatile boolean $hashCodeMemoized;

  /**
   * A null for either field throws a NullPointerException carrying the given message.
   */
  public BannedAllFieldsFragment(@Nonnull String __typename, @Nonnull String id) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
  }

  public @Nonnull String get__typename() {
    return this.__typename;
  }

  public @Nonnull String getId() {
    return this.id;
  }

  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], __typename);
        writer.writeString(responseFields[1], id);
      }
    };
  }

  @Override
  public String toString() {
    // The fields are final, so text built once stays correct; two threads arriving here together
    // just build the same string.
    if ($toString == null) {
      $toString = "BannedAllFieldsFragment{"
          + "__typename=" + __typename + ", "
          + "id=" + id
          + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BannedAllFieldsFragment) {
      BannedAllFieldsFragment that = (BannedAllFieldsFragment) o;
      return this.__typename.equals(that.__typename)
       && this.id.equals(that.id);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Worked example with both field hashes 0: h goes from 1 to 1 × 1000003 = 1000003, then to
    // 1000003 × 1000003 = 1000006000009. That product wraps in 32-bit int arithmetic to
    // -721379959.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<BannedAllFieldsFragment> {
    @Override
    public BannedAllFieldsFragment map(ResponseReader reader) {
      // If the reader returns null for either field, the constructor throws.
      final String __typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      return new BannedAllFieldsFragment(__typename, id);
    }
  }
}
