/* Stand-in for Realm's io.realm.RealmConfiguration: names the bundled asset the store file (default.realm in the app's files dir) is first copied from. */
package io.realm;

public class RealmConfiguration {
    static final String FILE_NAME = "default.realm";

    final String assetFile;
    final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        this.assetFile = builder.assetFile;
        this.schemaVersion = builder.schemaVersion;
    }

    public static class Builder {
        private String assetFile;
        private long schemaVersion;

        public Builder() {
        }

        public Builder assetFile(String assetFile) {
            if (assetFile == null || assetFile.isEmpty()) {
                throw new IllegalArgumentException("A non-empty asset file name is required.");
            }
            this.assetFile = assetFile;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher.");
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
