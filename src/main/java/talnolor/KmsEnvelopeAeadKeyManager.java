/*
 * Key manager for envelope-encryption keys whose key-encryption key lives in a remote key
 * management service. A key carries only parameters, the KEK URI and a data-key template, plus a
 * version. getPrimitive looks up a KMS client by that URI, obtains its remote AEAD and wraps it
 * with the template in a KmsEnvelopeAead. keyMaterialType reports REMOTE for this reason.
 */
package talnolor;

import java.security.GeneralSecurityException;

public final class KmsEnvelopeAeadKeyManager extends KeyTypeManager<KmsEnvelopeAeadKey> {
    public KmsEnvelopeAeadKeyManager() {
        super(KmsEnvelopeAeadKey.class,
                new KeyTypeManager.PrimitiveFactory<Aead, KmsEnvelopeAeadKey>(Aead.class) {
                    @Override
                    public Aead getPrimitive(KmsEnvelopeAeadKey key) throws GeneralSecurityException {
                        // The same URI both selects the client from KmsClients and names the
                        // remote key that client returns an AEAD for.
                        String kekUri = key.getParams().getKekUri();
                        d5 remoteAead = KmsClients.get(kekUri).getAead(kekUri);
                        return new KmsEnvelopeAead(key.getParams().getDekTemplate(), remoteAead);
                    }
                });
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.REMOTE;
    }

    @Override
    public KmsEnvelopeAeadKey parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        // Parsing uses an empty extension registry, so no protobuf extensions are recognised.
        return KmsEnvelopeAeadKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public void validateKey(KmsEnvelopeAeadKey key) throws GeneralSecurityException {
        Validators.c(key.getVersion());
    }

    @Override
    public KeyTypeManager.KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey> keyFactory() {
        return new KeyTypeManager.KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey>(KmsEnvelopeAeadKeyFormat.class) {
            @Override
            public void validateKeyFormat(KmsEnvelopeAeadKeyFormat format) {
                // all key formats are valid
            }
            @Override
            public KmsEnvelopeAeadKeyFormat parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
                return KmsEnvelopeAeadKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }
            @Override
            public KmsEnvelopeAeadKey createKey(KmsEnvelopeAeadKeyFormat format) {
                KmsEnvelopeAeadKey.Builder keyBuilder = KmsEnvelopeAeadKey.newBuilder();
                keyBuilder.setParams(format);
                // New keys always get version 0, and the format message becomes the key's params
                // unchanged.
                keyBuilder.setVersion(0);
                return keyBuilder.build();
            }
        };
    }
}
