// Stand-in for the Drive v3 client (Drive itself can't be had here): the "Drive" is one local folder,
// named by the System property "qem.drive.dir" (default <java.io.tmpdir>/qem-drive). Each file is
// kept there as <id>.content, with its metadata in <id>.properties; list() gives them oldest first.
package com.google.api.services.drive;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

/**
 * Keeps Drive files in one local folder instead of calling the Drive API. Each request reads or
 * writes a metadata properties file and a content file under one shared lock, so no call reaches
 * the network and no authorization or quota applies.
 */
public class Drive {

    private static final Object LOCK = new Object();

    private final String applicationName;

    private Drive(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Files files() {
        return new Files();
    }

    private static java.io.File folder() throws IOException {
        String dir = System.getProperty("qem.drive.dir");
        java.io.File folder = dir != null ? new java.io.File(dir) : new java.io.File(System.getProperty("java.io.tmpdir"), "qem-drive");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create the drive folder " + folder);
        }
        return folder;
    }

    private static java.io.File metadataFile(String id) throws IOException {
        return new java.io.File(folder(), id + ".properties");
    }

    private static java.io.File contentFile(String id) throws IOException {
        return new java.io.File(folder(), id + ".content");
    }

    private static Properties readMetadata(String id) throws IOException {
        if (id == null || id.isEmpty() || !metadataFile(id).isFile()) {
            // An unknown or empty id throws a plain IOException here, where the Drive client
            // throws GoogleJsonResponseException with status 404.
            throw new IOException("File not found: " + id);
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(metadataFile(id))) {
            properties.load(in);
        }
        return properties;
    }

    private static void writeMetadata(String id, Properties properties) throws IOException {
        try (OutputStream out = new FileOutputStream(metadataFile(id))) {
            properties.store(out, "drive file " + id);
        }
    }

    /** Copies metadata fields that are set into the stored properties. */
    private static void apply(File metadata, Properties properties) {
        if (metadata == null) {
            return;
        }
        if (metadata.getName() != null) {
            properties.setProperty("name", metadata.getName());
        }
        if (metadata.getMimeType() != null) {
            properties.setProperty("mimeType", metadata.getMimeType());
        }
        if (metadata.getParents() != null) {
            properties.setProperty("parents", String.join(",", metadata.getParents()));
        }
    }

    private static void writeContent(String id, AbstractInputStreamContent content) throws IOException {
        java.io.File target = contentFile(id);
        try (InputStream in = content == null ? new ByteArrayInputStream(new byte[0]) : content.getInputStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static File toFile(String id, Properties properties) throws IOException {
        String parents = properties.getProperty("parents", "");
        return new File()
                .setId(id)
                .setName(properties.getProperty("name"))
                .setMimeType(properties.getProperty("mimeType"))
                .setParents(parents.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(parents.split(",")))
                .setModifiedTime(new DateTime(Long.parseLong(properties.getProperty("modified", "0"))))
                .setSize(contentFile(id).length());
    }

    public static final class Builder {

        private String applicationName;

        /**
         * The transport, JSON factory and request initializer are ignored here; the Drive client
         * sends each request through them.
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
        }

        public Builder setApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public Drive build() {
            return new Drive(applicationName);
        }
    }

    public class Files {

        public List list() {
            return new List();
        }

        public Create create(File metadata) {
            return new Create(metadata, null);
        }

        public Create create(File metadata, AbstractInputStreamContent mediaContent) {
            return new Create(metadata, mediaContent);
        }

        public Update update(String fileId, File metadata, AbstractInputStreamContent mediaContent) {
            return new Update(fileId, metadata, mediaContent);
        }

        public Get get(String fileId) {
            return new Get(fileId);
        }

        /** Lists every file of the folder; only the "drive" space exists. */
        public class List {

            private String spaces = "drive";

            public List setSpaces(String spaces) {
                this.spaces = spaces;
                return this;
            }

            /**
             * Gives every file of the folder in one result, sorted by creation time and then by
             * id, with no paging; the Drive API returns pages of at most 100 files by default,
             * with a next-page token.
             */
            public FileList execute() throws IOException {
                java.util.List<File> files = new ArrayList<>();
                boolean driveSpace = false;
                for (String space : spaces.split(",")) {
                    driveSpace |= space.trim().equals("drive");
                }
                // A spaces value without "drive", such as "appDataFolder", gives an empty list
                // here, where Drive would list that space's files.
                if (driveSpace) {
                    synchronized (LOCK) {
                        java.io.File[] entries = folder().listFiles((dir, name) -> name.endsWith(".properties"));
                        final java.util.Map<String, Long> created = new java.util.HashMap<>();
                        for (java.io.File entry : entries == null ? new java.io.File[0] : entries) {
                            String id = entry.getName().substring(0, entry.getName().length() - ".properties".length());
                            Properties properties = readMetadata(id);
                            created.put(id, Long.parseLong(properties.getProperty("created", "0")));
                            files.add(toFile(id, properties));
                        }
                        files.sort((a, b) -> {
                            int byTime = Long.compare(created.get(a.getId()), created.get(b.getId()));
                            return byTime != 0 ? byTime : a.getId().compareTo(b.getId());
                        });
                    }
                }
                return new FileList().setFiles(files);
            }
        }

        public class Create {

            private final File metadata;
            private final AbstractInputStreamContent content;

            Create(File metadata, AbstractInputStreamContent content) {
                this.metadata = metadata;
                this.content = content;
            }

            public File execute() throws IOException {
                synchronized (LOCK) {
                    String id = UUID.randomUUID().toString().replace("-", "");
                    String now = Long.toString(System.currentTimeMillis());
                    Properties properties = new Properties();
                    properties.setProperty("created", now);
                    properties.setProperty("modified", now);
                    apply(metadata, properties);
                    writeContent(id, content);
                    writeMetadata(id, properties);
                    return toFile(id, properties);
                }
            }
        }

        /** Changes the metadata fields that are set and, when content is given, replaces the content. */
        public class Update {

            private final String fileId;
            private final File metadata;
            private final AbstractInputStreamContent content;

            Update(String fileId, File metadata, AbstractInputStreamContent content) {
                this.fileId = fileId;
                this.metadata = metadata;
                this.content = content;
            }

            public File execute() throws IOException {
                synchronized (LOCK) {
                    Properties properties = readMetadata(fileId);
                    apply(metadata, properties);
                    if (content != null) {
                        writeContent(fileId, content);
                    }
                    properties.setProperty("modified", Long.toString(System.currentTimeMillis()));
                    writeMetadata(fileId, properties);
                    return toFile(fileId, properties);
                }
            }
        }

        public class Get {

            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            /**
             * Fills in parents, modified time and size as well; Drive's files.get returns only
             * kind, id, name and mime type unless fields are asked for.
             */
            public File execute() throws IOException {
                synchronized (LOCK) {
                    return toFile(fileId, readMetadata(fileId));
                }
            }

            /** The file's content, as uploaded. */
            public InputStream executeMediaAsInputStream() throws IOException {
                synchronized (LOCK) {
                    readMetadata(fileId);
                    java.io.File content = contentFile(fileId);
                    return content.isFile() ? new FileInputStream(content) : new ByteArrayInputStream(new byte[0]);
                }
            }
        }
    }
}
