/*
 * Tests how ConBook and CareersPager fetch a PDF into Constants.myAppDir and report the outcome. A
 * successful download puts the file's name into the pdfView text, and opening the same book again
 * reuses the stored file without showing another dialog. A download cut off mid-body or a missing
 * file ends in an error dialog, leaves the view empty and leaves no file behind. The cut download
 * comes from a one-shot raw socket server; the other cases use the test server's files.
 */
package com.elrevio.exploration;

import android.content.Intent;
import android.widget.TextView;

import com.elrevio.exploration.activity.CareersPager;
import com.elrevio.exploration.activity.ConBook;
import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BookTest extends AppTestBase {

    /**
     * The tests treat the pdfView text as the name of the file being shown; it stays empty while
     * nothing is shown.
     */
    private static String shown(ConBook book) {
        return ((TextView) book.findViewById(R.id.pdfView)).getText().toString();
    }

    @Test
    public void countryBookIsDownloadedOnceAndShown() throws Exception {
        signIn();
        JSONObject user = home(new Intent(app, HomePage.class)).getJSONObject("userdata");
        // Deleting any earlier copy forces a fresh download.
        File book = new File(Constants.myAppDir, "book_india.pdf");
        book.delete();
        Intent intent = new Intent(app, ConBook.class).putExtra("url", user.getString("countrypdf")).putExtra("name", user.getString("countryName"));
        ConBook first = start(ConBook.class, intent);
        assertEquals("India", ((TextView) first.findViewById(R.id.countryName)).getText().toString());
        waitFor(() -> shown(first).equals("book_india.pdf"));
        // Files.mismatch returns -1 only when the saved file is byte-for-byte the server's copy.
        assertEquals(-1, Files.mismatch(book.toPath(), Paths.get("stubs/server/files/book_india.pdf")));

        // The book is shown at once, and the dialog count stays the same, so the second open
        // showed no progress dialog and sent no download.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertEquals("book_india.pdf", shown(start(ConBook.class, intent)));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** A URL whose server answers once with part of a chunked body, then hangs up. */
    private static String cutDownload(String name) throws IOException {
        // Accepts a single connection on loopback, with a backlog of 1.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                while (!in.readLine().isEmpty()) ;
                // Sends one complete chunk, whose hex size 400 is 1024 bytes of '%', but never the
                // zero-size chunk that ends the body. The try block then closes the socket, so the
                // client sees the body cut short.
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n" + "%".repeat(1024) + "\r\n").getBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).start();
        // Removes any file left by an earlier run, so the later exists check means something.
        new File(Constants.myAppDir, name).delete();
        return "http://localhost:" + server.getLocalPort() + "/files/" + name;
    }

    @Test
    public void aCutDownloadIsReportedAndNotKeptForTheBookOrACareerPdf() throws Exception {
        ConBook book = start(ConBook.class, new Intent(app, ConBook.class).putExtra("url", cutDownload("cut.pdf")).putExtra("name", "India"));
        // Waits for a dialog that has a msg view, which the progress dialog lacks.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals("No response from the server. Check your connection!", dialogMessage());
        assertEquals("", shown(book));
        assertFalse(new File(Constants.myAppDir, "cut.pdf").exists());

        // CareersPager takes its career as a JSON string in the "data" extra, with the PDF address
        // under "pdf".
        String career = new JSONObject().put("name", "Pilot").put("pdf", cutDownload("cut2.pdf")).toString();
        CareersPager pager = start(CareersPager.class, new Intent(app, CareersPager.class).putExtra("data", career));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals("No response from the server. Check your connection!", dialogMessage());
        assertEquals("", ((TextView) pager.findViewById(R.id.pdfView)).getText().toString());
        assertFalse(new File(Constants.myAppDir, "cut2.pdf").exists());
    }

    @Test
    public void missingBookShowsNotFound() {
        new File(Constants.myAppDir, "none.pdf").delete();
        String url = URI.create(Constants.Base_Url).resolve("/files/none.pdf").toString();
        ConBook book = start(ConBook.class, new Intent(app, ConBook.class).putExtra("url", url).putExtra("name", "India"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals("File not found on the server!", dialogMessage());
        assertEquals("", shown(book));
        assertFalse(new File(Constants.myAppDir, "none.pdf").exists());
    }
}
