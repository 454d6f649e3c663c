/*
 * Holds one Message object from a GraphQL response, with optional nested Photo and Video objects,
 * and converts it to and from the response format. The outer Mapper reads the nine fields in
 * responseFields order and hands the nested objects to Photo.Mapper and Video.Mapper. Each
 * marshaller writes the same fields back in the same order, the nested ones through their own
 * marshallers. FRAGMENT_DEFINITION selects exactly these fields, so a change to it needs matching
 * changes to responseFields, the fields, the constructor, both Mappers and the marshaller. All
 * three classes are immutable and cache their string form and hash.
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
 * One Message as MessageController.toRoomMessage reads it; createdAt is the server's ISO-8601 text.
 */
public class MessageFieldsFragment implements GraphqlFragment {
  /**
   * The nested selections pull four fields for a photo but only the id for a video; the nested
   * classes below hold exactly those.
   */
  public static final String FRAGMENT_DEFINITION = "fragment MessageFieldsFragment on Message {\n"
      + "  __typename\n"
      + "  id\n"
      + "  conversationId\n"
      + "  body\n"
      + "  createdAt\n"
      + "  userId\n"
      + "  type\n"
      + "  photo {\n"
      + "    __typename\n"
      + "    id\n"
      + "    thumbnailUrl\n"
      + "    originalUrl\n"
      + "  }\n"
      + "  video {\n"
      + "    __typename\n"
      + "    id\n"
      + "  }\n"
      + "}";

  /**
   * The fourth argument marks a field as optional. It is true for body, userId, photo and video
   * and false for the other five, matching the Nullable and Nonnull fields below.
   */
  static final ResponseField[] responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("conversationId", "conversationId", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("body", "body", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("createdAt", "createdAt", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("userId", "userId", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("type", "type", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("photo", "photo", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("video", "video", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * The server type names this fragment can be applied to; here only Message.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Message"));

  final @Nonnull String __typename;

  final @Nonnull String id;

  final @Nonnull String conversationId;

  final @Nullable String body;

  /**
   * Kept as the text the server sent; nothing in this class parses it.
   */
  final @Nonnull String createdAt;

  final @Nullable String userId;

  /**
   * The message kind as free text; nothing here checks it against a fixed set.
   */
  final @Nonnull String type;

  /**
   * Null when the message carries no photo.
   */
  final @Nullable Photo photo;

  final @Nullable Video video;

  /**
   * Built on the first toString call and reused; all fields are final, so it never goes stale.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * Separate from $hashCode because a computed hash of 0 would otherwise be taken for one not yet
   * computed.
   */
  private volatile boolean $hashCodeMemoized;

  /**
   * Argument order follows responseFields, which is the order in which the Mapper calls it.
   */
  public MessageFieldsFragment(@Nonnull String __typename, @Nonnull String id, @Nonnull String conversationId, @Nullable String body, @Nonnull String createdAt, @Nullable String userId, @Nonnull String type, @Nullable Photo photo, @Nullable Video video) {
    // The five required fields go through checkNotNull, which throws a NullPointerException with
    // the given message on null. body, userId, photo and video are stored as given.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.id = Utils.checkNotNull(id, "id == null");
    this.conversationId = Utils.checkNotNull(conversationId, "conversationId == null");
    this.body = body;
    this.createdAt = Utils.checkNotNull(createdAt, "createdAt == null");
    this.userId = userId;
    this.type = Utils.checkNotNull(type, "type == null");
    this.photo = photo;
    this.video = video;
  }

  public @Nonnull String get__typename() {
    return this.__typename;
  }

  public @Nonnull String getId() {
    return this.id;
  }

  public @Nonnull String getConversationId() {
    return this.conversationId;
  }

  public @Nullable String getBody() {
    return this.body;
  }

  public @Nonnull String getCreatedAt() {
    return this.createdAt;
  }

  public @Nullable String getUserId() {
    return this.userId;
  }

  public @Nonnull String getType() {
    return this.type;
  }

  public @Nullable Photo getPhoto() {
    return this.photo;
  }

  public @Nullable Video getVideo() {
    return this.video;
  }

  /**
   * Writes each field at the same index the Mapper read it from; a null nested object is written
   * as a null object, not an empty one.
   */
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], __typename);
        writer.writeString(responseFields[1], id);
        writer.writeString(responseFields[2], conversationId);
        writer.writeString(responseFields[3], body);
        writer.writeString(responseFields[4], createdAt);
        writer.writeString(responseFields[5], userId);
        writer.writeString(responseFields[6], type);
        // A present photo writes its own four fields through its own marshaller.
        writer.writeObject(responseFields[7], photo != null ? photo.marshaller() : null);
        writer.writeObject(responseFields[8], video != null ? video.marshaller() : null);
      }
    };
  }

  @Override
  public String toString() {
    // Nested objects appear through their own toString, and null fields print as null.
    if ($toString == null) {
      $toString = "MessageFieldsFragment{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "conversationId=" + conversationId + ", "
          + "body=" + body + ", "
          + "createdAt=" + createdAt + ", "
          + "userId=" + userId + ", "
          + "type=" + type + ", "
          + "photo=" + photo + ", "
          + "video=" + video
          + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MessageFieldsFragment) {
      MessageFieldsFragment that = (MessageFieldsFragment) o;
      // Required fields compare directly. Each nullable one counts as equal when both sides are
      // null or both hold equal values, so a message with no photo equals only one that also has
      // none.
      return this.__typename.equals(that.__typename)
       && this.id.equals(that.id)
       && this.conversationId.equals(that.conversationId)
       && (this.body == null ? that.body == null : this.body.equals(that.body))
       && this.createdAt.equals(that.createdAt)
       && (this.userId == null ? that.userId == null : this.userId.equals(that.userId))
       && this.type.equals(that.type)
       && (this.photo == null ? that.photo == null : this.photo.equals(that.photo))
       && (this.video == null ? that.video == null : this.video.equals(that.video));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next field's hash, so field order changes
    // the result. A null field XORs in 0 and leaves only the multiply. With all nine hashes 0, h
    // is 1 multiplied by 1000003 nine times, wrapping in int arithmetic.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= id.hashCode();
      h *= 1000003;
      h ^= conversationId.hashCode();
      h *= 1000003;
      h ^= (body == null) ? 0 : body.hashCode();
      h *= 1000003;
      h ^= createdAt.hashCode();
      h *= 1000003;
      h ^= (userId == null) ? 0 : userId.hashCode();
      h *= 1000003;
      h ^= type.hashCode();
      h *= 1000003;
      h ^= (photo == null) ? 0 : photo.hashCode();
      h *= 1000003;
      h ^= (video == null) ? 0 : video.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * The photo selected inside a message: its id and two optional urls, with the same read, write,
   * string and hash rules as the outer class.
   */
  public static class Photo {
    /**
     * Indexes 0 to 3 here belong to this class and are separate from the outer responseFields.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String id;

    final @Nullable String thumbnailUrl;

    final @Nullable String originalUrl;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename and id are required; either url may be null.
     */
    public Photo(@Nonnull String __typename, @Nonnull String id, @Nullable String thumbnailUrl, @Nullable String originalUrl) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.thumbnailUrl = thumbnailUrl;
      this.originalUrl = originalUrl;
    }

    public @Nonnull String get__typename() {
      return this.__typename;
    }

    public @Nonnull String getId() {
      return this.id;
    }

    public @Nullable String getThumbnailUrl() {
      return this.thumbnailUrl;
    }

    public @Nullable String getOriginalUrl() {
      return this.originalUrl;
    }

    /**
     * Writes the four fields in responseFields order; a null url is written as null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeString(responseFields[1], id);
          writer.writeString(responseFields[2], thumbnailUrl);
          writer.writeString(responseFields[3], originalUrl);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Photo{"
            + "__typename=" + __typename + ", "
            + "id=" + id + ", "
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
      // Both urls are compared so that null equals null, the same way as the outer class's
      // nullable fields.
      if (o instanceof Photo) {
        Photo that = (Photo) o;
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && (this.thumbnailUrl == null ? that.thumbnailUrl == null : this.thumbnailUrl.equals(that.thumbnailUrl))
         && (this.originalUrl == null ? that.originalUrl == null : this.originalUrl.equals(that.originalUrl));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The same multiply-and-XOR steps as the outer hash, over four fields; a null url
      // contributes 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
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
     * Builds a Photo from a reader already placed on the nested photo object.
     */
    public static final class Mapper implements ResponseFieldMapper<Photo> {
      @Override
      public Photo map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        final String id = reader.readString(responseFields[1]);
        final String thumbnailUrl = reader.readString(responseFields[2]);
        final String originalUrl = reader.readString(responseFields[3]);
        return new Photo(__typename, id, thumbnailUrl, originalUrl);
      }
    }
  }

  /**
   * The video selected inside a message carries only its type name and id.
   */
  public static class Video {
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String id;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both fields are required; a null for either throws.
     */
    public Video(@Nonnull String __typename, @Nonnull String id) {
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
      if ($toString == null) {
        $toString = "Video{"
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
      if (o instanceof Video) {
        Video that = (Video) o;
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two-field version of the outer hash: 1 times 1000003, XOR the type name's hash, times
      // 1000003, XOR the id's hash.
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

    /**
     * Reads the two fields in order from a reader placed on the nested video object.
     */
    public static final class Mapper implements ResponseFieldMapper<Video> {
      @Override
      public Video map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        final String id = reader.readString(responseFields[1]);
        return new Video(__typename, id);
      }
    }
  }

  /**
   * Top-level entry point: reads one Message object field by field, in responseFields order.
   */
  public static final class Mapper implements ResponseFieldMapper<MessageFieldsFragment> {
    /**
     * Created once per Mapper and reused for every message it reads; the nested mappers hold no
     * fields, so reuse carries nothing over between messages.
     */
    final Photo.Mapper photoFieldMapper = new Photo.Mapper();

    final Video.Mapper videoFieldMapper = new Video.Mapper();

    @Override
    public MessageFieldsFragment map(ResponseReader reader) {
      final String __typename = reader.readString(responseFields[0]);
      final String id = reader.readString(responseFields[1]);
      final String conversationId = reader.readString(responseFields[2]);
      final String body = reader.readString(responseFields[3]);
      final String createdAt = reader.readString(responseFields[4]);
      final String userId = reader.readString(responseFields[5]);
      final String type = reader.readString(responseFields[6]);
      // readObject calls this reader only when the photo field holds an object; a null photo in
      // the response gives null here.
      final Photo photo = reader.readObject(responseFields[7], new ResponseReader.ObjectReader<Photo>() {
        @Override
        public Photo read(ResponseReader reader) {
          return photoFieldMapper.map(reader);
        }
      });
      // Handled like the photo: a null video in the response gives null.
      final Video video = reader.readObject(responseFields[8], new ResponseReader.ObjectReader<Video>() {
        @Override
        public Video read(ResponseReader reader) {
          return videoFieldMapper.map(reader);
        }
      });
      // A null for any required field shows up here as the constructor's NullPointerException.
      return new MessageFieldsFragment(__typename, id, conversationId, body, createdAt, userId, type, photo, video);
    }
  }
}
