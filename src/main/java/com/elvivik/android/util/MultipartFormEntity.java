/*
 * Builds a multipart/form-data request body in an in-memory byte buffer and hands it to HttpClient
 * as an entity. Each addPart overload first makes sure the opening delimiter is written, then
 * appends its part's headers and content; file parts copy their whole stream into the buffer.
 * getContentLength appends the closing delimiter once, so all parts should be added before the
 * length is requested. getContent and writeTo return whatever has been buffered, and write
 * failures surface as AppException with a localized message.
 */
package com.elvivik.android.util;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.exception.AppException;
import com.elvivik.ui.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * Customize HttpEntity to support multipar form post request
 * 
 */
public class MultipartFormEntity implements HttpEntity {

    /**
     * Used in every delimiter line and in the Content-Type header, so the body and the header name
     * the same boundary.
     */
    public static final String BOUNDARY = "------WebKitFormBoundary4N3OdYLEmTvAtWM9";

    /**
     * Holds the entire body; nothing is streamed, so memory grows with the total size of all added
     * parts.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Guards the closing delimiter so repeated getContentLength calls append it only once.
     */
    boolean isSetLast = false;
    boolean isSetFirst = false;

    /**
     * Writes "--", the boundary and CRLF the first time any part is added; later calls do nothing.
     */
    public void writeFirstBoundaryIfNeeds() throws AppException {
        if (!isSetFirst) {
            try {
                StringBuilder boundaryBuilder = new StringBuilder();
                boundaryBuilder.append("--").append(BOUNDARY).append("\r\n");
                out.write(boundaryBuilder.toString().getBytes());
            }
            catch (IOException e) {
                throw new AppException(TargetApplication.getInstance().getString(R.string.media_upload_add_first_boundary_error));
            }

            isSetFirst = true;
        }
    }

    public void writeLastBoundaryIfNeeds() throws AppException {
        if (!isSetLast) {
            try {
                StringBuilder boundaryBuilder = new StringBuilder();
                // The trailing "--" ends the body, so anything added after this lands past the
                // closing delimiter.
                boundaryBuilder.append("\r\n--").append(BOUNDARY).append("--\r\n");
                out.write(boundaryBuilder.toString().getBytes());
            }
            catch (IOException e) {
                throw new AppException(TargetApplication.getInstance().getString(R.string.media_upload_add_last_boundary_error));
            }
            isSetLast = true;
        }
    }

    /**
     * Example: addPart("a", "b") on a new entity writes the opening delimiter, three header lines,
     * a blank line, "b", then a CRLF and a delimiter line ready for the next part.
     */
    public void addPart(String key, String value) throws AppException {
        writeFirstBoundaryIfNeeds();
        try {
            StringBuilder boundaryBuilder = new StringBuilder();
            boundaryBuilder.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n");
            out.write(boundaryBuilder.toString().getBytes());
            out.write("Content-Type: text/plain; charset=UTF-8\r\n".getBytes());
            out.write("Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes());
            out.write(value.getBytes());

            StringBuilder boundaryBuilder2 = new StringBuilder();
            // A string part writes the following delimiter itself, while the file overload does
            // not.
            boundaryBuilder2.append("\r\n--").append(BOUNDARY).append("\r\n");
            out.write(boundaryBuilder2.toString().getBytes());
        }
        catch (IOException e) {
            throw new AppException(TargetApplication.getInstance().getString(R.string.media_upload_add_string_part_error));
        }
    }

    public void addPart(String key, String fileName, InputStream stream) throws AppException {
        addPart(key, fileName, stream, "application/octet-stream");
    }

    /**
     * The caller's stream is read to its end and closed in the finally block whether or not
     * copying succeeds.
     */
    public void addPart(String key, String fileName, InputStream stream, String type) throws AppException {
        writeFirstBoundaryIfNeeds();
        try {
            StringBuilder boundaryBuilder = new StringBuilder();
            boundaryBuilder.append("Content-Disposition: form-data; name=\"").append(key).append("\"; filename=\"").append(fileName)
                    .append("\"\r\n");
            this.out.write(boundaryBuilder.toString().getBytes());

            StringBuilder builder = new StringBuilder();
            builder.append("Content-Type: ").append(type).append("\r\n");
            this.out.write(builder.toString().getBytes());
            this.out.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes());
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            byte[] tmp = new byte[4096];
            int l;
            while ((l = stream.read(tmp)) != -1) {
                out.write(tmp, 0, l);
            }
            out.flush();
        }
        catch (IOException e) {
            throw new AppException(TargetApplication.getInstance().getString(R.string.media_upload_add_file_part_error));
        }
        finally {
            try {
                stream.close();
            }
            catch (IOException e) {
                // An exception thrown here replaces any AppException already thrown from the catch
                // above.
                throw new AppException(TargetApplication.getInstance().getString(R.string.media_upload_close_inputstream_error));
            }
        }
    }

    public void addPart(String key, File file) throws AppException {
        try {
            // The FileInputStream opened here is closed by the four-argument overload.
            this.addPart(key, file.getName(), new FileInputStream(file));
        }
        catch (FileNotFoundException e) {
            throw new AppException(TargetApplication.getInstance().getString(R.string.media_upload_open_fileinputstream_error));
        }
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public long getContentLength() {
        // Closing the body here means the reported length includes the final delimiter that
        // writeTo later sends.
        try {
            writeLastBoundaryIfNeeds();            
        }
        catch (AppException e) {
            // the length of what has been written so far is still reported
        }
        // toByteArray copies the buffer, so each call costs time proportional to the body size.
        return out.toByteArray().length;
    }

    @Override
    public InputStream getContent() {
        // Each call returns a fresh stream over a copy of the buffer and does not add the closing
        // delimiter.
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The parameter shadows the field, so this.out is needed to reach the buffer.
        out.write(this.out.toByteArray());
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void consumeContent() {
        // isStreaming returns false here, so this never throws and there is nothing to release.
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }
}
