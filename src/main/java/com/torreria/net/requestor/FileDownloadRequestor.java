package com.torreria.net.requestor;

import com.torreria.feeds.client.model.maps.ZoneImage;
import com.torreria.net.url.URLBuilder;
import com.torreria.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * A FileDownloadRequestor is responsible for downloading a zone image from the
 * Internet and storing it in the provided base directory.
 *
 */
public class FileDownloadRequestor {
    private final File baseDir;
    private final ZoneImage image;

    /**
     * Initializes the FileDownloadRequestor with the image to download and
     * location to store the downloaded file.
     * @param baseDir The file referencing the directory.
     * @param image The zone image whose url is downloaded and whose name is used for the stored file.
     * @param dstName Unused.
     */
    public FileDownloadRequestor(final File baseDir, final ZoneImage image, final String dstName) {
        this.baseDir = baseDir;
        this.image = image;
    }

    /**
     * Downloads the image from the web server, appending the api key and device id
     * as query parameters, and stores it in the base directory under the image's name.
     * @throws IOException Thrown if the download occurs into an IO error.
     */
    public void doDownload() throws IOException {
        // The key and device id are read from URLBuilder's static values when the download runs,
        // not when this object is built. A '?' is always appended, so the image url must not carry
        // its own query string.
        final URL url = new URL(image.imageUrl+"?"+ URLBuilder.KEY_API_KEY + "=" + URLBuilder.apiKey + "&" + URLBuilder.KEY_DEV_ID + "=" + URLBuilder.devId);
        // The file is stored as baseDir/image.name, the same path toString reports.
        IOUtils.downloadFile(url, new File(baseDir, image.name), false);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FileDownloadRequestor(");
        sb.append(baseDir.getAbsolutePath());
        sb.append("/");
        sb.append(image.name);
        sb.append(")");
        return sb.toString();
    }
}
