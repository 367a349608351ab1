/*
 * Holds the gateway connection and signing settings as public final fields, filled once from a
 * Builder whose setters chain and may be called in any order. Fields never set stay null, or 0 for
 * the ports. BaseApiProvider reads host and the port that matches the request scheme, plus appId,
 * appSecret and stage for signing. publicKey serves both request encryption and response
 * decryption.
 */
package com.iflytek.elpmobile.framework.apigateway;

public class ApiConfiguration {
    public final String host;
    public final int httpPort;
    public final int httpsPort;
    public final String appId;
    public final String appSecret;
    public final String stage;
    public final String publicKey;

    /**
     * Copies the builder's current values, so later setter calls on the same builder do not change
     * this instance.
     */
    public ApiConfiguration(Builder builder) {
        this.host = builder.host;
        this.httpPort = builder.httpPort;
        this.httpsPort = builder.httpsPort;
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
        this.stage = builder.stage;
        this.publicKey = builder.publicKey;
    }

    public static class Builder {

        private String host;

        private String appId;

        private String appSecret;

        private String stage;

        private String publicKey;

        private int httpsPort;

        private int httpPort;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setStage(String stage) {
            this.stage = stage;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setHttpsPort(int httpsPort) {
            this.httpsPort = httpsPort;
            return this;
        }

        public Builder setHttpPort(int httpPort) {
            this.httpPort = httpPort;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}
