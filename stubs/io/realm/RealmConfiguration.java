/* Stand-in for Realm's io.realm.RealmConfiguration: names the bundled asset the store file (default.realm in the app's files dir) is first copied from. */
package io.realm;

public class RealmConfiguration {
    static final String FILE_NAME = "default.realm";

    final String assetFile;

    private RealmConfiguration(Builder builder) {
        this.assetFile = builder.assetFile;
    }

    public static class Builder {
        private String assetFile;

        public Builder() {
        }

        public Builder assetFile(String assetFile) {
            this.assetFile = assetFile;
            return this;
        }

        /** The store has one schema, so its version changes nothing here. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
