/*
 * Defines a GraphQL operation named MessageCreate that passes six string arguments to
 * createMessage and reads back one message object through MessageFieldsFragment. Callers build it
 * with the constructor or with Builder, and both reject a null conversationId, timestamp or type.
 * The values are held in Variables, which exposes them as an ordered map and writes them through
 * an InputFieldMarshaller. For the response, responseFieldMapper returns Data.Mapper, which reads
 * createMessage through CreateMessage.Mapper, which reads __typename and passes the rest to
 * Fragments.Mapper. Each response class can write itself back out through a marshaller that
 * follows the same path, and caches its toString and hash code after the first call.
 */
package queries;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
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

import fragment.MessageFieldsFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class MessageCreateQuery implements Query<MessageCreateQuery.Data, MessageCreateQuery.Data, MessageCreateQuery.Variables> {
  /**
   * The operation declares conversationId, timestamp and type as String! and the other three as
   * nullable String, which matches the null checks in the constructor and in Builder.build; the
   * selection asks for __typename plus the fragment spread.
   */
  public static final String OPERATION_DEFINITION = "query MessageCreate($conversationId: String!, $timestamp: String!, $type: String!, $body: String, $photoId: String, $videoId: String) {\n"
      + "  createMessage(conversationId: $conversationId, timestamp: $timestamp, type: $type, body: $body, photoId: $photoId, videoId: $videoId) {\n"
      + "    __typename\n"
      + "    ...MessageFieldsFragment\n"
      + "  }\n"
      + "}";

  /**
   * The document sent for this operation must also carry the fragment definition, because the
   * operation refers to MessageFieldsFragment only by spread, and GraphQL rejects a spread of an
   * undefined fragment.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + MessageFieldsFragment.FRAGMENT_DEFINITION;

  /**
   * Fixed identifier returned by operationId(); it is a constant and is not computed from the
   * document at run time.
   */
  public static final String OPERATION_ID = "cbe328132152efcea0902c015b47d74a7238497f96c660cb852e7e01b0bf1667";

  /**
   * One shared instance; name() returns this same object for every MessageCreateQuery.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "MessageCreate";
    }
  };

  /**
   * Set once in the constructor; variables() and the argument marshalling both read from this
   * instance.
   */
  private final MessageCreateQuery.Variables variables;

  /**
   * Checks the three required arguments before Variables is built, so a null among them fails here
   * with its own message rather than later during marshalling; body, photoId and videoId may each
   * be null.
   */
  public MessageCreateQuery(@Nonnull String conversationId, @Nonnull String timestamp, @Nonnull String type, @Nullable String body, @Nullable String photoId, @Nullable String videoId) {
    Utils.checkNotNull(conversationId, "conversationId == null");
    Utils.checkNotNull(timestamp, "timestamp == null");
    Utils.checkNotNull(type, "type == null");
    variables = new MessageCreateQuery.Variables(conversationId, timestamp, type, body, photoId, videoId);
  }

  @Override
  public MessageCreateQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<MessageCreateQuery.Data> responseFieldMapper() {
    // Returns a new Data.Mapper on each call, and each mapper creates its own nested CreateMessage
    // and Fragments mappers.
    return new MessageCreateQuery.Data.Mapper();
  }

  @Override
  public MessageCreateQuery.Data wrapData(MessageCreateQuery.Data data) {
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
   * Mutable collector for the six arguments. Setters may be called in any order and more than
   * once, with the last value kept, and nothing is checked until build().
   */
  public static final class Builder {
    private @Nonnull String conversationId;

    private @Nonnull String timestamp;

    private @Nonnull String type;

    private @Nullable String body;

    private @Nullable String photoId;

    private @Nullable String videoId;

    Builder() {
    }

    public Builder conversationId(@Nonnull String conversationId) {
      this.conversationId = conversationId;
      return this;
    }

    public Builder timestamp(@Nonnull String timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder type(@Nonnull String type) {
      this.type = type;
      return this;
    }

    public Builder body(@Nullable String body) {
      this.body = body;
      return this;
    }

    public Builder photoId(@Nullable String photoId) {
      this.photoId = photoId;
      return this;
    }

    public Builder videoId(@Nullable String videoId) {
      this.videoId = videoId;
      return this;
    }

    /**
     * Repeats the constructor's null checks, so a missing call to a required setter is reported by
     * name; optional fields that were never set stay null and are passed on as null.
     */
    public MessageCreateQuery build() {
      Utils.checkNotNull(conversationId, "conversationId == null");
      Utils.checkNotNull(timestamp, "timestamp == null");
      Utils.checkNotNull(type, "type == null");
      return new MessageCreateQuery(conversationId, timestamp, type, body, photoId, videoId);
    }
  }

  /**
   * Immutable holder for the argument values; valueMap() and marshaller() both expose the same six
   * names in the same order.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String conversationId;

    private final @Nonnull String timestamp;

    private final @Nonnull String type;

    private final @Nullable String body;

    private final @Nullable String photoId;

    private final @Nullable String videoId;

    /**
     * LinkedHashMap keeps insertion order, so the map lists conversationId, timestamp, type, body,
     * photoId, videoId in that order; transient keeps it out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String conversationId, @Nonnull String timestamp, @Nonnull String type, @Nullable String body, @Nullable String photoId, @Nullable String videoId) {
      this.conversationId = conversationId;
      this.timestamp = timestamp;
      this.type = type;
      this.body = body;
      this.photoId = photoId;
      this.videoId = videoId;
      this.valueMap.put("conversationId", conversationId);
      this.valueMap.put("timestamp", timestamp);
      this.valueMap.put("type", type);
      // The nullable arguments are still stored as keys with null values, so the map always holds
      // six entries, and an unset body appears as body=null rather than as a missing key.
      this.valueMap.put("body", body);
      this.valueMap.put("photoId", photoId);
      this.valueMap.put("videoId", videoId);
    }

    public @Nonnull String conversationId() {
      return conversationId;
    }

    public @Nonnull String timestamp() {
      return timestamp;
    }

    public @Nonnull String type() {
      return type;
    }

    public @Nullable String body() {
      return body;
    }

    public @Nullable String photoId() {
      return photoId;
    }

    public @Nullable String videoId() {
      return videoId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view over the internal map, so callers cannot add, remove or replace variables
      // through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("conversationId", conversationId);
          writer.writeString("timestamp", timestamp);
          writer.writeString("type", type);
          writer.writeString("body", body);
          writer.writeString("photoId", photoId);
          writer.writeString("videoId", videoId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The only response field is createMessage. Each argument is bound to the variable of the same
     * name (kind Variable) rather than to a literal, and the true flag marks the field as
     * optional, which matches the nullable createMessage field.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forObject("createMessage", "createMessage", new UnmodifiableMapBuilder<String, Object>(6)
                        .put("conversationId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "conversationId")
                      .build())
                        .put("timestamp", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "timestamp")
                      .build())
                        .put("type", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "type")
                      .build())
                        .put("body", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "body")
                      .build())
                        .put("photoId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "photoId")
                      .build())
                        .put("videoId", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "videoId")
                      .build())
                    .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

    /**
     * Null when the response has no createMessage object; equals, hashCode, toString and the
     * marshaller all accept that case.
     */
    final @Nullable CreateMessage createMessage;

    /**
     * These fields cache toString and hashCode and are volatile so that other threads see the
     * cached values. Two threads may both compute a value, but each gets the same result because
     * createMessage is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash can itself be 0, so the int alone cannot
     * mark "not yet computed".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable CreateMessage createMessage) {
      this.createMessage = createMessage;
    }

    public @Nullable CreateMessage getCreateMessage() {
      return createMessage;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null createMessage is written as a null object rather than being left out.
          writer.writeObject(PROPERTIES[0], createMessage != null ? createMessage.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and reused; createMessage is final, so the cached text matches the
      // current state.
      if ($toString == null) {
        $toString = "Data{"
            + "createMessage=" + createMessage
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
        // Null-aware comparison, so two Data objects that both have a null createMessage are
        // equal.
        return (this.createMessage == null ? that.createMessage == null : this.createMessage.equals(that.createMessage));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 1, multiplies by 1000003, then XORs in the child's hash; with a null
      // createMessage the result is 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createMessage == null) ? 0 : createMessage.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the createMessage object and wraps it in Data; the nested mapper is created once per
     * Mapper and reused on every map call.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final CreateMessage.Mapper createMessageFieldMapper = new CreateMessage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader hands the nested object's reader to CreateMessage.Mapper, which builds
        // the CreateMessage from it.
        final CreateMessage createMessage = reader.readObject(PROPERTIES[0], new ResponseReader.ObjectReader<CreateMessage>() {
          @Override
          public CreateMessage read(ResponseReader reader) {
            return createMessageFieldMapper.map(reader);
          }
        });
        return new Data(createMessage);
      }
    }
  }

  /**
   * One message object from the response, holding its __typename plus the fields carried by
   * MessageFieldsFragment, which sit inside Fragments.
   */
  public static class CreateMessage {
    /**
     * Index 0 reads __typename as a required string (false flag), and index 1 is a fragment
     * condition on __typename for the type Message. The mapper and the marshaller use these by
     * index, so their order must not change.
     */
    static final ResponseField[] PROPERTIES = new ResponseField[] {
          ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
          ResponseField.forFragment("__typename", "__typename", Arrays.asList("Message"))
        };

    final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments must be non-null. checkNotNull returns its argument, so the check and the
     * assignment fit on one line.
     */
    public CreateMessage(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String get__typename() {
      return typename;
    }

    public @Nonnull Fragments getFragments() {
      return fragments;
    }

    /**
     * Writes __typename first, then writes the fragment's fields into the same writer, so the
     * output object is flat and the fragment is not nested.
     */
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
        $toString = "CreateMessage{"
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
      if (o instanceof CreateMessage) {
        CreateMessage that = (CreateMessage) o;
        // The constructor guarantees that typename and fragments are non-null, so they are
        // compared directly without null tests.
        return this.typename.equals(that.typename)
            && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two rounds of multiply then XOR: h = ((1 * 1000003) ^ typename.hashCode()) * 1000003 ^
      // fragments.hashCode(); int overflow wraps around.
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

    /**
     * Reads __typename and then the conditional fragment, both from the same ResponseReader.
     */
    public static final class Mapper implements ResponseFieldMapper<CreateMessage> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public CreateMessage map(ResponseReader reader) {
        final String typename  = reader.readString(PROPERTIES[0]);
        // readConditional passes the resolved type name as conditionalType to Fragments.Mapper,
        // which decides whether the fragment applies.
        final Fragments fragments = reader.readConditional(PROPERTIES[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new CreateMessage(typename, fragments);
      }
    }

    /**
     * Holds the fragment view of one message; the constructor requires the fragment to be present.
     */
    public static class Fragments {
      final @Nonnull MessageFieldsFragment messageFieldsFragment;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull MessageFieldsFragment messageFieldsFragment) {
        this.messageFieldsFragment = Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null");
      }

      public @Nonnull MessageFieldsFragment getMessageFieldsFragment() {
        return messageFieldsFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // Passes writing to the fragment's own marshaller, so its fields appear next to
            // __typename in the same object.
            final MessageFieldsFragment $messageFieldsFragment = messageFieldsFragment;
            if ($messageFieldsFragment != null) {
              $messageFieldsFragment.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
              + "messageFieldsFragment=" + messageFieldsFragment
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
          return this.messageFieldsFragment.equals(that.messageFieldsFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= messageFieldsFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Builds Fragments from the same reader that CreateMessage.Mapper uses, choosing the
       * fragment by type name.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final MessageFieldsFragment.Mapper messageFieldsFragmentFieldMapper = new MessageFieldsFragment.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          MessageFieldsFragment messageFieldsFragment = null;
          // Reads the fragment only when conditionalType is in
          // MessageFieldsFragment.POSSIBLE_TYPES. For any other type the value stays null and the
          // check below throws with "messageFieldsFragment == null", so mapping the whole message
          // fails.
          if (MessageFieldsFragment.POSSIBLE_TYPES.contains(conditionalType)) {
            messageFieldsFragment = messageFieldsFragmentFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(messageFieldsFragment, "messageFieldsFragment == null"));
        }
      }
    }
  }
}
