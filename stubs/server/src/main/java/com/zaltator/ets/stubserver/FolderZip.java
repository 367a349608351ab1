package com.zaltator.ets.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A folder of the data served as one zip, made when asked, so that its files stay plain files in
 * the repository: http://static.example/common/common.zip is the data folder's common/ (the shared
 * pages and sounds the app unzips into resource/common).
 */
final class FolderZip {

    private final Path folder;

    FolderZip(File folder) {
        this.folder = folder.toPath();
    }

    void handle(HttpExchange ex) throws IOException {
        if (!Files.isDirectory(folder)) {
            Http.sendText(ex, 404, "not found");
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path f : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(f).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        Http.send(ex, 200, "application/zip", bytes.toByteArray());
    }
}
