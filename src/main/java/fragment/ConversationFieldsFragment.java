/*
 * Holds one conversation object read from a GraphQL response, with its nested photo and partner
 * objects, and can write it back out. The Mapper reads each field through a ResponseReader in the
 * order of responseFields and hands the photo and partner objects to their own nested mappers
 * before calling the constructor. marshaller() writes the same fields, in the same order, through
 * a ResponseWriter. The static responseFields arrays are the single list of fields shared by
 * reading and writing, addressed by index in both directions. All data fields are final, and
 * toString and hashCode compute their result once and keep it in volatile fields.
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
import javax.annotation.Nullable;

/**
 * Value type for the Conversation selection set; instances are built by Mapper or directly through
 * the constructor.
 */
public class ConversationFieldsFragment implements GraphqlFragment {
  /**
   * Query text of the fragment; each top-level selection here corresponds, in the same order, to
   * one entry of responseFields, and the nested photo and partner selections correspond to the
   * arrays in Photo and Partner.
   */
  public static final String FRAGMENT_DEFINITION = "fragment ConversationFieldsFragment on Conversation {\n"
      + "  __typename\n"
      + "  id\n"
      + "  title\n"
      + "  portalId\n"
      + "  photo {\n"
      + "    __typename\n"
      + "    thumbnailUrl\n"
      + "    originalUrl\n"
      + "  }\n"
      + "  lastMessageReceivedAt\n"
      + "  lastMessageType\n"
      + "  lastMessageBody\n"
      + "  lastMessagePhotoId\n"
      + "  lastMessageVideoId\n"
      + "  unreadMessagesCount\n"
      + "  updatedAt\n"
      + "  blocked\n"
      + "  favorite\n"
      + "  partner {\n"
      + "    __typename\n"
      + "    userInfoId\n"
      + "    userId\n"
      + "  }\n"
      + "}";

  /**
   * Each entry gives the response name, the field name, no arguments (null), whether the field may
   * be absent or null, and no conditions. Mapper and marshaller both address these by index 0 to
   * 14, so inserting or reordering an entry shifts every later index in both places. Only
   * __typename, id, portalId, updatedAt and favorite are marked non-optional, matching the fields
   * that are checked non-null or held as a primitive.
   */
  static final ResponseField[] responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("title", "title", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("portalId", "portalId", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("photo", "photo", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessageReceivedAt", "lastMessageReceivedAt", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessageType", "lastMessageType", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessageBody", "lastMessageBody", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessagePhotoId", "lastMessagePhotoId", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("lastMessageVideoId", "lastMessageVideoId", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forLong("unreadMessagesCount", "unreadMessagesCount", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("updatedAt", "updatedAt", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forBoolean("blocked", "blocked", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forBoolean("favorite", "favorite", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("partner", "partner", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Lists the single type name the fragment is declared on, as in the "on Conversation" clause of
   * FRAGMENT_DEFINITION.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Conversation"));

  final @Nonnull String __typename;

  final @Nonnull String id;

  final @Nullable String title;

  final @Nonnull String portalId;

  final @Nullable Photo photo;

  final @Nullable String lastMessageReceivedAt;

  final @Nullable String lastMessageType;

  final @Nullable String lastMessageBody;

  final @Nullable String lastMessagePhotoId;

  final @Nullable String lastMessageVideoId;

  final @Nullable Long unreadMessagesCount;

  final @Nonnull String updatedAt;

  final @Nullable Boolean blocked;

  /**
   * Held as a primitive, unlike blocked, because its response field is non-optional; Mapper
   * unboxes it, so a null value read for it fails there with a NullPointerException instead of
   * reaching this field.
   */
  final boolean favorite;

  final @Nullable Partner partner;

  /**
   * Cached result of toString; null means not built yet. Because every field is final, a second
   * thread racing to build it produces an identical string.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * Separate flag because a computed hash can itself be 0, so $hashCode alone cannot mark the
   * not-yet-computed state. hashCode writes $hashCode before this volatile flag, so a reader that
   * sees true also sees the stored hash.
   */
  private volatile boolean $hashCodeMemoized;

  public ConversationFieldsFragment(@Nonnull String __typename, @Nonnull String id,
      @Nullable String title, @Nonnull String portalId, @Nullable Photo photo,
      @Nullable String lastMessageReceivedAt, @Nullable String lastMessageType,
      @Nullable String lastMessageBody, @Nullable String lastMessagePhotoId,
      @Nullable String lastMessageVideoId, @Nullable Long unreadMessagesCount,
      @Nonnull String updatedAt, @Nullable Boolean blocked, boolean favorite,
      @Nullable Partner partner) {
    // The four non-null fields are rejected here with the given message if null; every other
    // reference field is stored as passed, and null is allowed for them.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.title = title;
    this.portalId = Utils.checkNotNull(portalId, "portalId == null");
    this.photo = photo;
    this.lastMessageReceivedAt = lastMessageReceivedAt;
    this.lastMessageType = lastMessageType;
    this.lastMessageBody = lastMessageBody;
    this.lastMessagePhotoId = lastMessagePhotoId;
    this.lastMessageVideoId = lastMessageVideoId;
    this.unreadMessagesCount = unreadMessagesCount;
    this.updatedAt = Utils.checkNotNull(updatedAt, "updatedAt == null");
    this.blocked = blocked;
    this.favorite = favorite;
    this.partner = partner;
  }

  public @Nonnull String get__typename() {
    return this.__typename;
  }

  public @Nonnull String getId() {
    return this.id;
  }

  public @Nullable String getTitle() {
    return this.title;
  }

  public @Nonnull String getPortalId() {
    return this.portalId;
  }

  public @Nullable Photo getPhoto() {
    return this.photo;
  }

  public @Nullable String getLastMessageReceivedAt() {
    return this.lastMessageReceivedAt;
  }

  public @Nullable String getLastMessageType() {
    return this.lastMessageType;
  }

  public @Nullable String getLastMessageBody() {
    return this.lastMessageBody;
  }

  public @Nullable String getLastMessagePhotoId() {
    return this.lastMessagePhotoId;
  }

  public @Nullable String getLastMessageVideoId() {
    return this.lastMessageVideoId;
  }

  public @Nullable Long getUnreadMessagesCount() {
    return this.unreadMessagesCount;
  }

  public @Nonnull String getUpdatedAt() {
    return this.updatedAt;
  }

  public @Nullable Boolean getBlocked() {
    return this.blocked;
  }

  /**
   * Returns a primitive, so callers never see null for this field, unlike getBlocked.
   */
  public boolean isFavorite() {
    return this.favorite;
  }

  public @Nullable Partner getPartner() {
    return this.partner;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], __typename);
        writer.writeString(responseFields[1], id);
        writer.writeString(responseFields[2], title);
        writer.writeString(responseFields[3], portalId);
        // A null photo writes a null object instead of calling marshaller on it; otherwise Photo
        // writes its own three fields through its marshaller.
        writer.writeObject(responseFields[4], photo != null ? photo.marshaller() : null);
        writer.writeString(responseFields[5], lastMessageReceivedAt);
        writer.writeString(responseFields[6], lastMessageType);
        writer.writeString(responseFields[7], lastMessageBody);
        writer.writeString(responseFields[8], lastMessagePhotoId);
        writer.writeString(responseFields[9], lastMessageVideoId);
        writer.writeLong(responseFields[10], unreadMessagesCount);
        writer.writeString(responseFields[11], updatedAt);
        writer.writeBoolean(responseFields[12], blocked);
        // The primitive favorite is boxed here to match writeBoolean; blocked above may pass null.
        writer.writeBoolean(responseFields[13], favorite);
        // Same null handling as photo: a missing partner is written as a null object.
        writer.writeObject(responseFields[14], partner != null ? partner.marshaller() : null);
      }
    };
  }

  @Override
  public String toString() {
    // Built lazily on first call; later calls return the cached string. Nested photo and partner
    // appear through their own toString, and null fields print as "null".
    if ($toString == null) {
      $toString = "ConversationFieldsFragment{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "title=" + title + ", "
          + "portalId=" + portalId + ", "
          + "photo=" + photo + ", "
          + "lastMessageReceivedAt=" + lastMessageReceivedAt + ", "
          + "lastMessageType=" + lastMessageType + ", "
          + "lastMessageBody=" + lastMessageBody + ", "
          + "lastMessagePhotoId=" + lastMessagePhotoId + ", "
          + "lastMessageVideoId=" + lastMessageVideoId + ", "
          + "unreadMessagesCount=" + unreadMessagesCount + ", "
          + "updatedAt=" + updatedAt + ", "
          + "blocked=" + blocked + ", "
          + "favorite=" + favorite + ", "
          + "partner=" + partner
          + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConversationFieldsFragment) {
      ConversationFieldsFragment that = (ConversationFieldsFragment) o;
      // Compares every field: the non-null ones directly, nullable ones with a null-safe check so
      // two nulls count as equal, nested objects through their own equals, and favorite with ==.
      // Any two instances with equal fields are equal, which hashCode below agrees with.
      return this.__typename.equals(that.__typename)
       && this.id.equals(that.id)
       && (this.title == null ? that.title == null : this.title.equals(that.title))
       && this.portalId.equals(that.portalId)
       && (this.photo == null ? that.photo == null : this.photo.equals(that.photo))
       && (this.lastMessageReceivedAt == null ? that.lastMessageReceivedAt == null : this.lastMessageReceivedAt.equals(that.lastMessageReceivedAt))
       && (this.lastMessageType == null ? that.lastMessageType == null : this.lastMessageType.equals(that.lastMessageType))
       && (this.lastMessageBody == null ? that.lastMessageBody == null : this.lastMessageBody.equals(that.lastMessageBody))
       && (this.lastMessagePhotoId == null ? that.lastMessagePhotoId == null : this.lastMessagePhotoId.equals(that.lastMessagePhotoId))
       && (this.lastMessageVideoId == null ? that.lastMessageVideoId == null : this.lastMessageVideoId.equals(that.lastMessageVideoId))
       && (this.unreadMessagesCount == null ? that.unreadMessagesCount == null : this.unreadMessagesCount.equals(that.unreadMessagesCount))
       && this.updatedAt.equals(that.updatedAt)
       && (this.blocked == null ? that.blocked == null : this.blocked.equals(that.blocked))
       && this.favorite == that.favorite
       && (this.partner == null ? that.partner == null : this.partner.equals(that.partner));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs
      // in the field's hash, with null contributing 0. For example a null title turns that step
      // into a plain multiplication, so the order of fields still changes the result. Overflow
      // wraps silently in int arithmetic and throws nothing.
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= (title == null) ? 0 : title.hashCode();
      h *= 1000003;
      h ^= portalId.hashCode();
      h *= 1000003;
      h ^= (photo == null) ? 0 : photo.hashCode();
      h *= 1000003;
      h ^= (lastMessageReceivedAt == null) ? 0 : lastMessageReceivedAt.hashCode();
      h *= 1000003;
      h ^= (lastMessageType == null) ? 0 : lastMessageType.hashCode();
      h *= 1000003;
      h ^= (lastMessageBody == null) ? 0 : lastMessageBody.hashCode();
      h *= 1000003;
      h ^= (lastMessagePhotoId == null) ? 0 : lastMessagePhotoId.hashCode();
      h *= 1000003;
      h ^= (lastMessageVideoId == null) ? 0 : lastMessageVideoId.hashCode();
      h *= 1000003;
      h ^= (unreadMessagesCount == null) ? 0 : unreadMessagesCount.hashCode();
      h *= 1000003;
      h ^= updatedAt.hashCode();
      h *= 1000003;
      h ^= (blocked == null) ? 0 : blocked.hashCode();
      h *= 1000003;
      // Boolean.hashCode gives 1231 for true and 1237 for false, so favorite always changes the
      // hash even though it is never null.
      h ^= Boolean.valueOf(favorite).hashCode();
      h *= 1000003;
      h ^= (partner == null) ? 0 : partner.hashCode();
      // The hash is stored before the flag is set, so another thread cannot observe the flag true
      // while $hashCode is still unset.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Nested object for the photo selection; its fields mirror the three entries of its own
   * responseFields.
   */
  public static class Photo {
    /**
     * Indices 0 to 2 are used by both the marshaller and Mapper of Photo; only __typename is
     * non-optional, and both URLs may be null.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String thumbnailUrl;

    final @Nullable String originalUrl;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Photo(@Nonnull String __typename, @Nullable String thumbnailUrl,
        @Nullable String originalUrl) {
      // Only __typename is required; either URL may be null, for example when the server returns a
      // photo without a thumbnail.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.thumbnailUrl = thumbnailUrl;
      this.originalUrl = originalUrl;
    }

    public @Nonnull String get__typename() {
      return this.__typename;
    }

    public @Nullable String getThumbnailUrl() {
      return this.thumbnailUrl;
    }

    public @Nullable String getOriginalUrl() {
      return this.originalUrl;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeString(responseFields[1], thumbnailUrl);
          writer.writeString(responseFields[2], originalUrl);
        }
      };
    }

    @Override
    public String toString() {
      // Same lazy caching as the outer toString; null URLs print as "null".
      if ($toString == null) {
        $toString = "Photo{"
          + "__typename=" + __typename + ", "
          + "thumbnailUrl=" + thumbnailUrl + ", "
          + "originalUrl=" + originalUrl
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Photo) {
        Photo that = (Photo) o;
        // __typename is compared directly since the constructor keeps it non-null; the URLs use a
        // null-safe check.
        return this.__typename.equals(that.__typename)
         && (this.thumbnailUrl == null ? that.thumbnailUrl == null : this.thumbnailUrl.equals(that.thumbnailUrl))
         && (this.originalUrl == null ? that.originalUrl == null : this.originalUrl.equals(that.originalUrl));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same multiply-then-XOR scheme as the outer hashCode, over three fields, with a null URL
        // contributing 0.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (thumbnailUrl == null) ? 0 : thumbnailUrl.hashCode();
        h *= 1000003;
        h ^= (originalUrl == null) ? 0 : originalUrl.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the three photo fields in index order and builds a Photo; a null __typename read from
     * the response makes the constructor throw instead of returning a partial object.
     */
    public static final class Mapper implements ResponseFieldMapper<Photo> {
      @Override
      public Photo map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        final String thumbnailUrl = reader.readString(responseFields[1]);
        final String originalUrl = reader.readString(responseFields[2]);
        return new Photo(__typename, thumbnailUrl, originalUrl);
      }
    }
  }

  /**
   * Nested object for the partner selection; unlike Photo, all three of its fields are required.
   */
  public static class Partner {
    /**
     * All three entries are non-optional, matching the non-null checks in the Partner constructor.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userInfoId", "userInfoId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userId", "userId", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String userInfoId;

    final @Nonnull String userId;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Partner(@Nonnull String __typename, @Nonnull String userInfoId, @Nonnull String userId) {
      // Each field is rejected if null, so a partner object that is present always carries both
      // ids and its type name.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.userInfoId = Utils.checkNotNull(userInfoId, "userInfoId == null");
      this.userId = Utils.checkNotNull(userId, "userId == null");
    }

    public @Nonnull String get__typename() {
      return this.__typename;
    }

    public @Nonnull String getUserInfoId() {
      return this.userInfoId;
    }

    public @Nonnull String getUserId() {
      return this.userId;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeString(responseFields[1], userInfoId);
          writer.writeString(responseFields[2], userId);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Partner{"
            + "__typename=" + __typename + ", "
            + "userInfoId=" + userInfoId + ", "
            + "userId=" + userId
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Partner) {
        Partner that = (Partner) o;
        // No null checks are needed because the constructor guarantees all three fields are
        // non-null.
        return this.__typename.equals(that.__typename)
           && this.userInfoId.equals(that.userInfoId)
           && this.userId.equals(that.userId);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same hashing scheme as the outer class; with no nullable fields, each step XORs in a
        // real String hash.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= userInfoId.hashCode();
        h *= 1000003;
        h ^= userId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the three partner fields in index order; a null value for any of them makes the
     * constructor throw.
     */
    public static final class Mapper implements ResponseFieldMapper<Partner> {
      @Override
      public Partner map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        final String userInfoId = reader.readString(responseFields[1]);
        final String userId = reader.readString(responseFields[2]);
        return new Partner(__typename, userInfoId, userId);
      }
    }
  }

  /**
   * Builds a ConversationFieldsFragment from a ResponseReader. The two nested mappers are created
   * once per Mapper and reused for every map call; they hold no fields, so sharing them carries no
   * state between calls.
   */
  public static final class Mapper implements ResponseFieldMapper<ConversationFieldsFragment> {
    final Photo.Mapper photoFieldMapper = new Photo.Mapper();

    final Partner.Mapper partnerFieldMapper = new Partner.Mapper();

    @Override
    public ConversationFieldsFragment map(ResponseReader reader) {
      // Fields are read in index order 0 to 14, the same order the marshaller writes them, and
      // each read uses the descriptor from the outer responseFields.
      final String __typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      final String title = reader.readString(responseFields[2]);
      final String portalId = reader.readString(responseFields[3]);
      // The callback receives a reader for the nested photo object and hands it to
      // photoFieldMapper, which reads it using the indices in Photo.responseFields.
      final Photo photo = reader.readObject(responseFields[4], new ResponseReader.ObjectReader<Photo>() {
        @Override
        public Photo read(ResponseReader reader) {
          return photoFieldMapper.map(reader);
        }
      });
      final String lastMessageReceivedAt = reader.readString(responseFields[5]);
      final String lastMessageType = reader.readString(responseFields[6]);
      final String lastMessageBody = reader.readString(responseFields[7]);
      final String lastMessagePhotoId = reader.readString(responseFields[8]);
      final String lastMessageVideoId = reader.readString(responseFields[9]);
      // Read as a nullable Long; null is kept as null rather than turned into 0.
      final Long unreadMessagesCount = reader.readLong(responseFields[10]);
      final String updatedAt = reader.readString(responseFields[11]);
      // blocked stays boxed, so a null read is kept as null.
      final Boolean blocked = reader.readBoolean(responseFields[12]);
      // Unboxing here means a null favorite fails with a NullPointerException before the
      // constructor runs.
      final boolean favorite = reader.readBoolean(responseFields[13]).booleanValue();
      // Same delegation as for photo, through partnerFieldMapper and Partner.responseFields.
      final Partner partner = reader.readObject(responseFields[14], new ResponseReader.ObjectReader<Partner>() {
        @Override
        public Partner read(ResponseReader reader) {
          return partnerFieldMapper.map(reader);
        }
      });
      // Arguments follow the constructor's parameter order; many adjacent parameters are Strings,
      // so swapping two of them would still compile while putting values in the wrong fields. The
      // constructor then rejects a null __typename, id, portalId or updatedAt.
      return new ConversationFieldsFragment(__typename, id, title, portalId, photo, lastMessageReceivedAt, lastMessageType, lastMessageBody, lastMessagePhotoId, lastMessageVideoId, unreadMessagesCount, updatedAt, blocked, favorite, partner);
    }
  }
}
