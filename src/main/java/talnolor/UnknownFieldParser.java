/*
 * Abstract bridge that stores protobuf fields a message schema does not know. Subclasses supply
 * the storage operations. parseField reads one field whose tag the input already holds, dispatches
 * on its wire type to the matching add method, and recurses into groups.
 */
package talnolor;

public abstract class UnknownFieldParser<T, B> {
    public abstract void addFixed32(int fieldNumber, int value, Object fields);

    public abstract void addFixed64(int fieldNumber, long value, Object fields);

    public abstract void addGroup(int fieldNumber, Object fields, Object group);

    public abstract void addBytes(B builder, int fieldNumber, Bytes value);

    public abstract void addVarint(int fieldNumber, long value, Object fields);

    public abstract UnknownFields getBuilderFromMessage(Object object);

    public abstract UnknownFields getBuilderFromMessage2(Object object);

    public abstract int getSerializedSize(T t);

    public abstract int getSerializedSizeAlt(T t);

    public abstract void makeImmutable(Object obj);

    public abstract UnknownFields mergeFrom(Object obj, Object other);

    public abstract UnknownFields newBuilder();

    public abstract UnknownFields toBuilder(Object obj);

    public abstract void discardUnknownFields();

    public abstract void setUnknownFields(Object obj, T t);

    public abstract void writeTo(Object obj, B builder);

    public abstract void readFrom(Object obj, FieldOutput output) throws CodedOutput.OutOfSpaceException;

    public abstract void readFromStream(Object obj, FieldOutput output) throws CodedOutput.OutOfSpaceException;

    public final boolean parseField(B builder, FieldReader input) throws ProtocolBufferException {
        int tag = input.getTag();
        // A tag packs the field number above three low wire-type bits: tag 26 gives field 3 with
        // wire type 2.
        int fieldNumber = tag >>> 3;
        int wireType = tag & 7;
        // Wire types 0, 1, 2 and 5 are varint, 64-bit fixed, length-delimited and 32-bit fixed
        // values; each is stored and reported as handled.
        if (wireType == 0) {
            addVarint(fieldNumber, input.readInt64(), builder);
            return true;
        } else if (wireType == 1) {
            addFixed64(fieldNumber, input.readFixed64(), builder);
            return true;
        } else if (wireType == 2) {
            addBytes(builder, fieldNumber, input.readBytes());
            return true;
        } else if (wireType != 3) {
            if (wireType != 4) {
                if (wireType == 5) {
                    addFixed32(fieldNumber, input.readFixed32(), builder);
                    return true;
                }
                int code = ProtocolBufferException.CODE;
                // Wire types 6 and 7 are not defined by protobuf, so they throw.
                throw new ProtocolBufferException.InvalidWireTypeException();
            }
            // An end-group tag returns false so that the enclosing group loop stops.
            return false;
        } else {
            UnknownFields groupBuilder = newBuilder();
            // The matching end tag has the same field number with wire type 4, so field 5 expects
            // 44.
            int endTag = (fieldNumber << 3) | 4;
            // Nested fields are read into a fresh builder until readFieldNumber returns
            // Integer.MAX_VALUE or a nested end-group tag makes parseField return false.
            while (input.readFieldNumber() != Integer.MAX_VALUE && parseField((B) groupBuilder, input)) {
            }
            // A group that is closed by another field's end tag, or not closed at all, is
            // rejected.
            if (endTag == input.getTag()) {
                addGroup(fieldNumber, builder, toBuilder(groupBuilder));
                return true;
            }
            throw new ProtocolBufferException("Protocol message end-group tag did not match expected tag.");
        }
    }
}
