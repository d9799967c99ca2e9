/*
 * Defines one GraphQL query that fetches the messages of a channel, each with its id, body, update
 * time, order state and user. It also defines the typed objects the response is read into. Callers
 * build it through Builder. Builder wraps the channel id in an Input held by Variables, and the
 * request body is composed from the minified document plus those variables. On the way back, parse
 * hands the response to the library parser, which calls responseFieldMapper: Data.Mapper reads the
 * list, delegating each item to Message.Mapper, which delegates its user to User.Mapper. Each
 * response class also has a marshaller that writes its fields back out through the same
 * $responseFields table.
 */
package se.vellador.pinchos;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import se.vellador.pinchos.type.CustomType;

public final class GetMessagesQuery implements Query<GetMessagesQuery.Data, GetMessagesQuery.Data, GetMessagesQuery.Variables> {
  /**
   * Fixed identifier returned by operationId(). The request composer can send it in place of the
   * document text.
   */
  public static final String OPERATION_ID = "4e8fe5a11d2be928577e44463075b6a34da193b8286cd50174f52262b8aadd2d";

  /**
   * Minified once at class load. The fields selected here mirror the $responseFields tables of
   * Data, Message and User, so a field added to the query also needs an entry there and in the
   * matching mapper and marshaller.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query GetMessages($channelId: String) {\n"
        + "  messages(query: {channelName: {name: $channelId}}) {\n"
        + "    __typename\n"
        + "    _id\n"
        + "    body\n"
        + "    updatedAt\n"
        + "    orderState\n"
        + "    user {\n"
        + "      __typename\n"
        + "      _id\n"
        + "      fullName\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetMessages";
    }
  };

  private final GetMessagesQuery.Variables variables;

  /**
   * The Input itself must be non-null, but it may be absent. An absent Input leaves channelId out
   * of both valueMap and the marshalled variables.
   */
  public GetMessagesQuery(Input<String> channelId) {
    Utils.checkNotNull(channelId, "channelId == null");
    variables = new GetMessagesQuery.Variables(channelId);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetMessagesQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetMessagesQuery.Data> responseFieldMapper() {
    return new GetMessagesQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<GetMessagesQuery.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<GetMessagesQuery.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so the BufferedSource overload does the real parsing.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<GetMessagesQuery.Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<GetMessagesQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Both default overloads compose without the query text and with persisted queries enabled.
    // Only the three-argument overload lets a caller include the document.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean withQueryDocument,
      boolean enablePersistedQueries, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, withQueryDocument, enablePersistedQueries, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public GetMessagesQuery.Data wrapData(GetMessagesQuery.Data data) {
    // Data is used both as the parsed data type and as the exposed result type, so no wrapping is
    // needed.
    return data;
  }

  public static final class Builder {
    /**
     * Starts absent, so build() without a channelId call omits the variable instead of sending
     * null.
     */
    private Input<String> channelId = Input.absent();

    Builder() {
    }

    public GetMessagesQuery.Builder channelId(String channelId) {
      // fromNullable marks the input as defined even for null, so channelId(null) sends an
      // explicit null rather than omitting the variable.
      this.channelId = Input.fromNullable(channelId);
      return this;
    }

    /**
     * Sets {@link Input} for channelId.
     */
    public GetMessagesQuery.Builder channelIdInput(Input<String> channelId) {
      // Only the Input wrapper is checked; an absent or null-valued Input passes.
      this.channelId = Utils.checkNotNull(channelId, "channelId == null");
      return this;
    }

    public GetMessagesQuery build() {
      return new GetMessagesQuery(channelId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final Input<String> channelId;

    /**
     * Filled only in the constructor and only for defined inputs. Insertion order is kept, and the
     * transient modifier excludes the map from Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(Input<String> channelId) {
      this.channelId = channelId;
      if (channelId.defined) {
        this.valueMap.put("channelId", channelId.value);
      }
    }

    public Input<String> channelId() {
      return this.channelId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or remove variables after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Mirrors the constructor's check, so the written variables always match valueMap.
          if (channelId.defined) {
            writer.writeString("channelId", channelId.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the messages field with its nested argument object, whose name entry is a variable
     * reference to channelId that is resolved from the operation variables when read. The optional
     * flag is false, so the list is treated as required, matching the non-null check in the
     * constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("messages", "messages", new UnmodifiableMapBuilder<String, Object>(1)
        .put("query", new UnmodifiableMapBuilder<String, Object>(1)
          .put("channelName", new UnmodifiableMapBuilder<String, Object>(1)
            .put("name", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "channelId")
            .build())
          .build())
        .build())
      .build(), false, Collections.emptyList())
    };

    /**
     * Never null once constructed; the list is stored as given, not copied.
     */
    final @Deprecated List<GetMessagesQuery.Message> messages;

    /**
     * Memoized hash paired with the flag below. Two threads racing on it compute the same value,
     * so the worst case is computing it twice.
     */
    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile String $toString;

    public Data(@Deprecated List<GetMessagesQuery.Message> messages) {
      this.messages = Utils.checkNotNull(messages, "messages == null");
    }

    public @Deprecated List<GetMessagesQuery.Message> messages() {
      return this.messages;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each message writes itself through its own marshaller, so nesting follows the same
          // structure the mappers read.
          writer.writeList($responseFields[0], messages, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (GetMessagesQuery.Message $item : (List<GetMessagesQuery.Message>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString
        () {
      // Built once and cached, so the text reflects the list contents at the first call.
      if ($toString == null) {
        $toString = "Data{"
          + "messages=" + messages
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetMessagesQuery.Data) {
        GetMessagesQuery.Data that = (GetMessagesQuery.Data) o;
        // Equal when the message lists are equal element by element, which relies on
        // Message.equals.
        return this.messages.equals(that.messages);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same multiply-then-xor scheme as the other classes. For an empty list, List.hashCode()
        // is 1, so the result is 1000003 ^ 1 = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= messages.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetMessagesQuery.Data> {
      /**
       * One Message.Mapper is created per Data.Mapper and reused for every list item.
       */
      final GetMessagesQuery.Message.Mapper messageFieldMapper = new GetMessagesQuery.Message.Mapper();

      @Override
      public GetMessagesQuery.Data map(ResponseReader reader) {
        // Each list element is read as an object and mapped through messageFieldMapper, so the
        // list holds one Message per response item in response order.
        final List<GetMessagesQuery.Message> messages = reader.readList($responseFields[0], new ResponseReader.ListReader<GetMessagesQuery.Message>() {
          @Override
          public GetMessagesQuery.Message read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetMessagesQuery.Message>() {
              @Override
              public GetMessagesQuery.Message read(ResponseReader reader) {
                return messageFieldMapper.map(reader);
              }
            });
          }
        });
        return new GetMessagesQuery.Data(messages);
      }
    }
  }

  public static class Message {
    /**
     * The marshaller and mapper address these entries by index, so reordering them breaks both.
     * Only __typename is non-optional, and _id and updatedAt are custom scalars converted through
     * the scalar type adapters.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("_id", "_id", null, true, CustomType.OBJECTID, Collections.emptyList()),
      ResponseField.forString("body", "body", null, true, Collections.emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, true, CustomType.DATETIME
        , Collections.emptyList()),
      ResponseField.forString("orderState", "orderState", null, true, Collections.emptyList()),
      ResponseField.forObject("user", "user", null, true, Collections.emptyList())
    };

    final String __typename;

    final @Deprecated Object _id;

    final @Deprecated String body;

    final @Deprecated Object updatedAt;

    final @Deprecated String orderState;

    final @Deprecated GetMessagesQuery.User user;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile String $toString;

    public Message(String __typename, @Deprecated Object _id, @Deprecated String body,
        @Deprecated Object updatedAt, @Deprecated String orderState,
        @Deprecated GetMessagesQuery.User user) {
      // Only __typename is required; every other field may be null when the response leaves it
      // out.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this._id = _id;
      this.body = body;
      this.updatedAt = updatedAt;
      this.orderState = orderState;
      this.user = user;
    }

    public String __typename() {
      return this.__typename;
    }

    public @Deprecated Object _id() {
      return this._id;
    }

    public @Deprecated String body() {
      return this.body;
    }

    public @Deprecated Object updatedAt() {
      return this.updatedAt;
    }

    public @Deprecated String orderState() {
      return this.orderState;
    }

    public @Deprecated GetMessagesQuery.User user() {
      return this.user;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The cast holds only while indexes 1 and 3 stay custom-type entries; otherwise it
          // throws ClassCastException.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], _id);
          writer.writeString($responseFields[2], body);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], updatedAt);
          writer.writeString($responseFields[4], orderState);
          // A null user is written as null instead of calling its marshaller.
          writer.writeObject($responseFields[5], user != null ? user.marshaller() : null);
        }
      };
    }

    @Override
    public String toString
        () {
      if ($toString == null) {
        // Cached on first call; the user part comes from User.toString.
        $toString = "Message{"
          + "__typename=" + __typename + ", "
          + "_id=" + _id + ", "
          + "body=" + body + ", "
          + "updatedAt=" + updatedAt + ", "
          + "orderState=" + orderState + ", "
          + "user=" + user
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetMessagesQuery.Message) {
        GetMessagesQuery.Message that = (GetMessagesQuery.Message) o;
        // __typename is compared directly because it is never null; every other field uses a
        // null-safe comparison, so two nulls count as equal.
        return this.__typename.equals(that.__typename)
         && (this._id == null ? that._id == null : this._id.equals(that._id))
         && (this.body == null ? that.body == null : this.body.equals(that.body))
         && (this.updatedAt == null ? that.updatedAt == null : this.updatedAt.equals(that.updatedAt))
         && (this.orderState == null ? that.orderState == null : this.orderState.equals(that.orderState))
         && (this.user == null ? that.user == null : this.user.equals(that.user));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Six rounds, one per field, with null fields contributing 0. Integer overflow simply
        // wraps, which is harmless for hashing.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (_id == null) ? 0 : _id.hashCode();
        h *= 1000003;
        h ^= (body == null) ? 0 : body.hashCode();
        h *= 1000003;
        h ^= (updatedAt == null) ? 0 : updatedAt.hashCode();
        h *= 1000003;
        h ^= (orderState == null) ? 0 : orderState.hashCode();
        h *= 1000003;
        h ^= (user == null) ? 0 : user.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetMessagesQuery.Message> {
      /**
       * Reused for each message's nested user object.
       */
      final GetMessagesQuery.User.Mapper userFieldMapper = new GetMessagesQuery.User.Mapper();

      @Override
      public GetMessagesQuery.Message map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Object _id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String body = reader.readString($responseFields[2]);
        final Object updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        final String orderState = reader.readString($responseFields[4]);
        // user is optional, so a null result here leaves Message.user null.
        final GetMessagesQuery.User user = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<GetMessagesQuery.User>() {
          @Override
          public GetMessagesQuery.User read(ResponseReader reader) {
            return userFieldMapper.map(reader);
          }
        });
        // Throws if the response lacks __typename, through the constructor's non-null check.
        return new GetMessagesQuery.Message(__typename, _id, body, updatedAt, orderState, user);
      }
    }
  }

  public static class User {
    /**
     * Indexed by position in the marshaller and mapper below, in the same order as the user
     * selection in QUERY_DOCUMENT.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("_id", "_id", null, true, CustomType.OBJECTID, Collections.emptyList()),
      ResponseField.forString("fullName", "fullName", null, true, Collections.emptyList())
    };

    final String __typename;

    final @Deprecated Object _id;

    final @Deprecated String fullName;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile String $toString;

    public User(String __typename, @Deprecated Object _id,
        @Deprecated String fullName) {
      // As in Message, only __typename is mandatory.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this._id = _id;
      this.fullName = fullName;
    }

    public String __typename() {
      return this.__typename;
    }

    public @Deprecated Object _id() {
      return this._id;
    }

    public @Deprecated String fullName() {
      return this.fullName;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Index 1 must stay a custom-type entry for this cast.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], _id);
          writer.writeString($responseFields[2], fullName);
        }
      };
    }

    @Override
    public String toString
        () {
      if ($toString == null) {
        $toString = "User{"
          + "__typename=" + __typename + ", "
          + "_id=" + _id + ", "
          + "fullName=" + fullName
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetMessagesQuery.User) {
        GetMessagesQuery.User that = (GetMessagesQuery.User) o;
        // Null-safe field comparison, matching the hash below so equal users hash alike.
        return this.__typename.equals(that.__typename)
         && (this._id == null ? that._id == null : this._id.equals(that._id))
         && (this.fullName == null ? that.fullName == null : this.fullName.equals(that.fullName));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Three rounds over __typename, _id and fullName, with nulls contributing 0.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (_id == null) ? 0 : _id.hashCode();
        h *= 1000003;
        h ^= (fullName == null) ? 0 : fullName.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetMessagesQuery.User> {
      @Override
      public GetMessagesQuery.User map(ResponseReader reader) {
        // Reads fields by their ResponseField entries, so the order of these reads does not have
        // to follow the response order.
        final String __typename = reader.readString($responseFields[0]);
        final Object _id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String fullName = reader.readString($responseFields[2]);
        return new GetMessagesQuery.User(__typename, _id, fullName);
      }
    }
  }
}
