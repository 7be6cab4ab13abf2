/*
 * Runs a small HTTP server on a ServerSocket, bound at 8080 or at a free port when that one is
 * taken. serve hands each accepted socket to a ClientHandlerThread, whose request handleClient
 * answers once and then closes. handleClient parses the request line and headers, checks the login
 * against shared preferences, and maps the URL path to a canonical file under the external storage
 * root. A folder is listed, after storing a POSTed upload into it. A PDF is sent as an attachment,
 * and anything else gets a 404. stop closes the socket, which ends the accept loop.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.velvivex.Gaaiho.Reader.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Wi-Fi transfer web server. A browser lists the folders and PDF files of the storage, downloads
 * a PDF and uploads one into the listed folder. While the "FileSharerService" store requires a login,
 * every request must carry its user name and password (HTTP Basic authorization).
 */
final class FileShareWebServer
{
  static final int DEFAULT_PORT = 8080;

  private final Context context;
  private final File root;
  private final ServerSocket serverSocket;

  FileShareWebServer(FileSharingService service)
    throws IOException
  {
    context = service;
    // Canonical, so the containment test in handleClient compares canonical paths with a canonical
    // root.
    root = Environment.getExternalStorageDirectory().getCanonicalFile();
    ServerSocket socket;
    try
    {
      socket = open(DEFAULT_PORT);
    }
    catch (BindException e)
    {
      // the port is taken: any free one, which the binder's getPort tells
      socket = open(0);
    }
    serverSocket = socket;
    // Publishes the port actually bound, 8080 or the fallback, on the service.
    service.port = serverSocket.getLocalPort();
  }

  private static ServerSocket open(int port)
    throws IOException
  {
    // Created unbound so SO_REUSEADDR is set before bind, where it takes effect; it lets the port
    // be rebound while an earlier connection lingers.
    ServerSocket socket = new ServerSocket();
    try
    {
      socket.setReuseAddress(true);
      socket.bind(new InetSocketAddress(port));
    }
    catch (IOException e)
    {
      // Closes the unbound socket so it is not leaked; the exception, possibly a BindException,
      // passes on to the constructor.
      socket.close();
      throw e;
    }
    return socket;
  }

  /**
   * Accepts connections until stop closes the socket, each on its own ClientHandlerThread.
   */
  void serve()
  {
    try
    {
      // Ends only through an IOException from accept, which closing the socket in stop raises.
      while (true)
        new ClientHandlerThread(this, serverSocket.accept()).start();
    }
    catch (IOException e)
    {
      // closed by stop
    }
  }

  void stop()
  {
    try
    {
      serverSocket.close();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Answers one request and closes the connection.
   */
  void handleClient(Socket socket)
  {
    try
    {
      InputStream in = new BufferedInputStream(socket.getInputStream());
      OutputStream out = new BufferedOutputStream(socket.getOutputStream());
      // A request line such as "GET /Download/ HTTP/1.1" splits into method, target and version.
      String[] request = readLine(in).split(" ");
      Map<String, String> headers = new HashMap<String, String>();
      // Header lines up to the blank line; readLine also returns "" at end of stream, which ends
      // the loop. Names are lower-cased for lookup, and a repeated header keeps its last value.
      for (String line = readLine(in); line.length() > 0; line = readLine(in))
      {
        int colon = line.indexOf(':');
        if (colon > 0)
          headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
      }
      // No target: nothing is sent, and finally closes the socket.
      if (request.length < 2)
        return;
      if (!isAuthorized(headers.get("authorization")))
      {
        sendPage(out, "401 Unauthorized",
          "WWW-Authenticate: Basic realm=\"" + text(R.string.IDS_NETWORK_WEB_LOGIN) + "\"\r\n",
          text(R.string.IDS_NETWORK_WEB_LOGIN_FAILED));
      }
      else
      {
        String path = request[1];
        if (path.indexOf('?') >= 0)
          path = path.substring(0, path.indexOf('?'));
        // Decoding then canonicalizing resolves ".." and links before the check. Example:
        // "/Download/../../x" lands above root, so inside is false and a 404 follows.
        File file = new File(root, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        // The separator stops a sibling such as "/storage/emulated/01" from passing as under
        // "/storage/emulated/0".
        boolean inside = file.equals(root) || file.getPath().startsWith(root.getPath() + File.separator);
        if (inside && file.isDirectory())
        {
          String message = null;
          // A POST to a folder stores the upload, then the listing shows its message; other
          // methods just list.
          if (request[0].equals("POST"))
            message = receiveUpload(in, headers, file);
          sendListing(out, file, message);
        }
        else if (inside && file.isFile() && new PdfFileFilter(this).accept(file.getParentFile(), file.getName()))
          sendFile(out, file);
        else
          sendPage(out, "404 Not Found", "", text(R.string.IDS_ERROR_PATH_INVALID));
      }
      // The buffered stream must be flushed before the socket closes, or the buffered reply is
      // lost.
      out.flush();
    }
    catch (IOException | RuntimeException e)
    {
      // the browser went away, or sent a malformed request: this connection ends, not the app
    }
    finally
    {
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  private boolean isAuthorized(String authorization)
  {
    SharedPreferences prefs = context.getSharedPreferences("FileSharerService", Context.MODE_PRIVATE);
    // With no RequireLogin flag, every request passes.
    if (!prefs.getBoolean("RequireLogin", false))
      return true;
    if (authorization == null || !authorization.startsWith("Basic "))
      return false;
    // Basic credentials are base64 of "user:password". Example: user a and password b give "a:b",
    // sent as "Basic YTpi".
    String login = prefs.getString("Username", "") + ":" + prefs.getString("Password", "");
    try
    {
      return login.equals(new String(Base64.decode(authorization.substring(6).trim(), Base64.DEFAULT), StandardCharsets.UTF_8));
    }
    catch (IllegalArgumentException e)
    {
      // A header that is not valid base64 counts as refused.
      return false;
    }
  }

  /**
   * Saves the file of a multipart/form-data body into dir and returns the message for the page.
   */
  private String receiveUpload(InputStream in, Map<String, String> headers, File dir)
    throws IOException
  {
    String type = headers.get("content-type");
    if (type == null || type.indexOf("boundary=") < 0)
      return text(R.string.IDS_NETWORK_WEB_UPLOAD_ERR);
    // Takes the text after "boundary=", cut at any ';', with quotes removed: boundary="xyz";
    // charset=x gives xyz.
    String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
    // Each part ends at CR LF "--" boundary; ISO-8859-1 turns each char into one byte for the byte
    // match.
    byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    // Stays the result when no part carries a file name.
    String message = text(R.string.IDS_NETWORK_WEB_ERR_NOT_SELECT_FILE);
    // the body opens with the first boundary line
    readLine(in);
    while (true)
    {
      String name = null;
      for (String line = readLine(in); line.length() > 0; line = readLine(in))
      {
        int at = line.indexOf("filename=\"");
        if (line.toLowerCase(Locale.US).startsWith("content-disposition") && at >= 0)
        {
          // The quoted filename value; the next line keeps only the part after the last '/' or
          // '\', so "C:\docs\a.pdf" becomes "a.pdf".
          name = line.substring(at + 10, line.indexOf('"', at + 10));
          name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        }
      }
      // Parts with no file are read and dropped so the stream reaches the next delimiter.
      if (name == null || name.length() == 0)
        copyPart(in, delimiter, null);
      else
        message = saveFile(in, delimiter, dir, name, headers.get("content-length"));
      // "--" after a delimiter ends the body, "\r\n" starts the next part
      if (in.read() != '\r')
        break;
      // Consumes the '\n' after the '\r'; end of stream reads -1 above and breaks.
      in.read();
    }
    return message;
  }

  private String saveFile(InputStream in, byte[] delimiter, File dir, String name, String length)
    throws IOException
  {
    String message = null;
    // Each refusal below still drains the part via copyPart so the stream stays aligned.
    if (name.getBytes(StandardCharsets.UTF_8).length > 255)
      message = text(R.string.IDS_NETWORK_WEB_UPLOAD_NAMELONGER);
    else if (!new PdfFileFilter(this).accept(dir, name))
      message = text(R.string.IDS_NETWORK_WEB_UPLOAD_ERR);
    else if (length != null && Long.parseLong(length) > dir.getUsableSpace())
      message = text(R.string.IDS_NETWORK_UPLOAD_FILE_TOO_BIG);
    if (message != null)
    {
      copyPart(in, delimiter, null);
      return message;
    }
    File file = new File(dir, name);
    OutputStream out;
    try
    {
      // FileOutputStream truncates any existing file of that name.
      out = new BufferedOutputStream(new FileOutputStream(file));
    }
    catch (FileNotFoundException e)
    {
      copyPart(in, delimiter, null);
      return text(R.string.IDS_NETWORK_WEB_UPLOAD_ERR);
    }
    try
    {
      copyPart(in, delimiter, out);
      out.close();
    }
    catch (IOException e)
    {
      // A partly written file is removed, and the exception ends the connection in handleClient
      // without a page.
      out.close();
      file.delete();
      throw e;
    }
    return text(R.string.IDS_NETWORK_WEB_UPLOAD_SUCCESS);
  }

  /**
   * Copies the part's bytes up to the delimiter to out (or drops them when out is null). The
   * delimiter holds one CR only, at its start, so a failed match restarts at the current byte.
   */
  private static void copyPart(InputStream in, byte[] delimiter, OutputStream out)
    throws IOException
  {
    // Count of delimiter bytes matched so far; they are held back from out until a mismatch shows
    // they were data.
    int matched = 0;
    while (matched < delimiter.length)
    {
      int b = in.read();
      if (b < 0)
        throw new EOFException();
      // Masked because bytes are signed while read returns 0 to 255.
      if (b == (delimiter[matched] & 0xff))
      {
        matched++;
        continue;
      }
      if (out != null)
        out.write(delimiter, 0, matched);
      matched = 0;
      // Example with delimiter "\r\n--b" and input "\r\r\n--b": the first '\r' matches, the second
      // fails at '\n', so one "\r" is written and matching restarts at 1 and finishes.
      if (b == delimiter[0])
        matched = 1;
      else if (out != null)
        out.write(b);
    }
  }

  private void sendListing(OutputStream out, File dir, String message)
    throws IOException
  {
    StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
    html.append(escape(text(R.string.IDS_NETWORK_WEB_TITLE))).append("</title></head><body><h2>");
    html.append(escape(text(R.string.IDS_NETWORK_WEB_FIEL_SHARE_TITLE))).append("</h2>");
    if (message != null)
      html.append("<p><b>").append(escape(message)).append("</b></p>");
    html.append("<h3>").append(escape(text(R.string.IDS_NETWORK_WEB_FIEL_BROWSER))).append(": ");
    // Path relative to root, so root shows as "/".
    html.append(escape(dir.getPath().substring(root.getPath().length()) + "/")).append("</h3><ul>");
    if (!dir.equals(root))
      html.append("<li><a href=\"").append(href(dir.getParentFile())).append("\">..</a></li>");
    // A null from listFiles means the folder could not be read, shown as the permission message.
    File[] files = dir.listFiles(new PdfFileFilter(this));
    if (files == null)
      html.append("<li>").append(escape(text(R.string.IDS_NETWORK_WEB_PERMISSION_REQUIRED))).append("</li>");
    else if (files.length == 0)
      html.append("<li>").append(escape(text(R.string.IDS_NO_PDF_FILES))).append("</li>");
    else
    {
      Arrays.sort(files, new FileListComparator(this));
      for (File file : files)
      {
        html.append("<li><a href=\"").append(href(file)).append("\">").append(escape(file.getName()));
        html.append(file.isDirectory() ? "/</a>" : "</a> (" + file.length() + " bytes)").append("</li>");
      }
    }
    // The form posts back to this folder's own URL, which handleClient's POST branch stores into.
    html.append("</ul><form method=\"post\" enctype=\"multipart/form-data\" action=\"").append(href(dir));
    html.append("\"><input type=\"file\" name=\"file\" accept=\".pdf\"> <input type=\"submit\" value=\"");
    html.append(escape(text(R.string.IDS_NETWORK_WEB_FIEL_UPLOAD))).append("\"></form></body></html>");
    send(out, "200 OK", "", "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
  }

  private void sendFile(OutputStream out, File file)
    throws IOException
  {
    // filename* takes percent-encoding; URLEncoder turns spaces into '+', so "a b.pdf" becomes
    // "a%20b.pdf".
    String name = URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/pdf\r\nContent-Length: " + file.length()
      + "\r\nContent-Disposition: attachment; filename*=UTF-8''" + name + "\r\nConnection: close\r\n\r\n")
      .getBytes(StandardCharsets.UTF_8));
    InputStream in = new FileInputStream(file);
    try
    {
      byte[] buffer = new byte[8192];
      // read returns at least 1 or -1 for a non-empty buffer, so n > 0 stops only at end of file.
      for (int n = in.read(buffer); n > 0; n = in.read(buffer))
        out.write(buffer, 0, n);
    }
    finally
    {
      in.close();
    }
  }

  private void sendPage(OutputStream out, String status, String headers, String message)
    throws IOException
  {
    String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(text(R.string.IDS_NETWORK_WEB_TITLE))
      + "</title></head><body><p>" + escape(message) + "</p></body></html>";
    send(out, status, headers, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(OutputStream out, String status, String headers, String type, byte[] body)
    throws IOException
  {
    // headers must be empty or end with its own CR LF, as the 401 call's does.
    out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
      + "\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    out.write(body);
  }

  /**
   * The URL of a file or folder under the storage root; folders end with '/'.
   */
  private String href(File file)
    throws IOException
  {
    StringBuilder href = new StringBuilder("/");
    // Example: root/Download/a b.pdf gives "/Download/a%20b.pdf"; root itself gives "/".
    for (String segment : file.getPath().substring(root.getPath().length()).split("/"))
    {
      if (segment.length() > 0)
        href.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20")).append('/');
    }
    if (!file.isDirectory())
      href.setLength(href.length() - 1);
    return href.toString();
  }

  /**
   * One header line without its CR LF, read as UTF-8; at the end of the stream what was read.
   */
  private static String readLine(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    // Stops at LF or end of stream; a CR anywhere in the line is dropped.
    for (int b = in.read(); b >= 0 && b != '\n'; b = in.read())
    {
      if (b != '\r')
        line.write(b);
    }
    return new String(line.toByteArray(), StandardCharsets.UTF_8);
  }

  private String text(int id)
  {
    return context.getString(id);
  }

  private static String escape(String text)
  {
    // '&' goes first so the entities added by later replacements are not escaped again.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
