/*
 * Runs one server action per execution on a background thread. doInBackground reads an action name
 * from its first argument and picks a case. Most cases send a form-encoded HTTP request to a PHP
 * endpoint on one fixed host and return the response lines joined into a String. The constructor
 * used decides which shared fields are filled, and each action reads only some of them, so a
 * caller must pair the right constructor with the right action name. onPostExecute then passes the
 * String to listener on the main thread; it can be a response body, a status code, an exception
 * message, a constant or an empty string.
 */
package com.project.fiveminutesdate;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.auth.FirebaseAuth;

import org.apache.http.protocol.HTTP;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.fiveminutes.callbacks.MessageListener;
import app.auth.listeners.DateFormatUtil;
import database.DataStore;
import qc.CommentData;
import models.GroupChatData;
import models.PostData;
import models.UserProfile;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Extends the raw AsyncTask type, so parameters, progress and result are all plain Object. Every
 * path through doInBackground returns a String, or null when a caught exception has no message. A
 * task object runs once, and its fields are set only by the constructors, so each request needs a
 * new instance built with the fields that action reads.
 */
public class UserActionTask extends AsyncTask {

    /**
     * onPostExecute calls this without a null check, so it must be assigned after construction and
     * before the background work finishes. No constructor sets it.
     */
    public MessageListener listener = null;

    /**
     * Holds a different value for each action: the uid for delete_account, ban_user, approve_user
     * and reject_user; the id for delete_post, delete_chat, delete_comment and delete_group; the
     * new text for update_description, update_mode and update_interested_language; the image for
     * delete_image; the encoded image string for both picture uploads; and the chat id for
     * check_chat.
     */
    public String primaryValue;
    /**
     * Sent as image_name by both picture uploads. check_chat sends it as other_uid.
     */
    public String imageName;
    /**
     * Read only by uploadUserImageWithData, which sends it as the img field.
     */
    public String imageData;
    /**
     * Supplies the signed-in user's id through getUid() when the request is built. Not every
     * constructor sets it; actions that call auth.getUid() need an instance whose constructor did.
     */
    public FirebaseAuth auth;
    /**
     * Read only by the publish_post case, which sends four of its fields.
     */
    public PostData postData;
    /**
     * insertUserData sends fifteen of its fields. The block, unblock and two block-query actions
     * read only its uid, as the other user.
     */
    public UserProfile profileData;
    /**
     * Read only by submitComment. The comment's uid comes from here, not from auth.
     */
    public CommentData commentData;
    /**
     * Read only by createGroupChat, which also takes the owner id from here and not from auth.
     */
    public GroupChatData groupData;

    /**
     * Fills no payload field, so it fits actions that read only auth, such as increase_point and
     * cancel_feature. No constructor stores the context.
     */
    public UserActionTask(Context context){
        auth = FirebaseAuth.getInstance();
    }

    /**
     * Pairs with insert, block_user, unblock_user, is_user_blocked and am_i_blocked. Each of these
     * reads profileData.uid.
     */
    public UserActionTask(Context context, UserProfile profileData){
        this.profileData = profileData;
        auth = FirebaseAuth.getInstance();
    }

    /**
     * Pairs with the actions that send primaryValue alone or together with auth.getUid(). Examples
     * are the delete actions, update_description, update_mode and the user moderation actions.
     */
    public UserActionTask(Context context, String primaryValue){
        this.primaryValue = primaryValue;
        auth = FirebaseAuth.getInstance();
    }

    /**
     * Pairs with update_picture (encoded image plus file name) and with check_chat (chat id plus
     * the other user's uid).
     */
    public UserActionTask(Context context, String primaryValue, String imageName){
        this.primaryValue = primaryValue;
        this.imageName = imageName;
        auth = FirebaseAuth.getInstance();
    }

    /**
     * auth stays null with this constructor. create_group_chat never reads auth, so that action
     * still works.
     */
    public UserActionTask(Context context, GroupChatData groupData){
        this.groupData = groupData;
    }

    /**
     * Pairs with publish_post. The post's uid comes from postData and not from auth.
     */
    public UserActionTask(Context context, PostData postData){
        auth = FirebaseAuth.getInstance();
        this.postData = postData;
    }

    /**
     * auth stays null with this constructor. submit_comment reads only commentData and the
     * timestamp.
     */
    public UserActionTask(Context context, CommentData commentData){
        this.commentData = commentData;
    }

    /**
     * Pairs with update_secondary_picture, which needs all three strings plus auth.
     */
    public UserActionTask(Context context, String primaryValue, String imageName, String imageData){
        this.primaryValue = primaryValue;
        this.imageName = imageName;
        this.imageData = imageData;
        auth = FirebaseAuth.getInstance();
    }



    /**
     * Picks the action with a case-sensitive string switch on objects[0]. That argument must be a
     * non-null String; otherwise the cast or the switch throws out of the task. An unmatched name
     * drops to the final empty-string return. Cases without their own try rely on the called
     * method to turn failures into a returned message.
     */
    @Override
    public Object doInBackground(Object[] objects) {

        // For example, execute("block_user") makes parameter "block_user". Further arguments are
        // ignored.
        String parameter = ((String) objects[0]);

        switch (parameter) {
            case "insert": {
                return insertUserData();
            }
            // deletePost catches failures inside its own try and returns their message. So this
            // catch runs only when building the URL or opening the connection throws, before that
            // try begins.
            case "delete_post": {
                try {
                    return deletePost();
                } catch (Exception e) {
                    // a failed delete_post request is followed by a delete_comment request with the same id
                    return deleteComment();
                }
            }
            // Posts the single field uid=primaryValue. There is no status check: for error
            // statuses of 400 and up, getInputStream throws, and the case returns the exception
            // message instead of a body.
            case "delete_account": {
                HttpURLConnection conn = null;

                String result = "";

                try {
                    URL url = new URL("http://203.0.113.10/delete_account.php");

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // Asks the server to close the connection after this exchange. Together with
                    // disconnect in finally, this keeps any connection from being reused by the
                    // next task.
                    conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    // URLEncoder output is plain ASCII, so writing it through a UTF-8 writer gives
                    // one byte per character.
                    BufferedWriter streamWriter = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
                    // A uid "a b&c" becomes "uid=a+b%26c". The escaping keeps a value that
                    // contains & or = from splitting into extra form fields.
                    String request = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
                    streamWriter.write(request);

                    streamWriter.flush();
                    streamWriter.close();
                    os.close();
                    InputStream inputStream = conn.getInputStream();
                    // ISO_8859_1 maps each byte to exactly one char, so reading the response never
                    // fails on byte sequences that are not valid text.
                    BufferedReader inStr = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));
                    String resultFromRequest = "";

                    // readLine drops the line terminators, so a body of "ok\n1\n" is returned as
                    // "ok1".
                    while ((resultFromRequest = inStr.readLine()) != null) {
                        result += resultFromRequest;
                    }

                    inStr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // getMessage can be null, and that null reaches listener.onResult unchanged.
                    return e.getMessage();
                } finally {
                    if (conn != null) conn.disconnect();
                }

                return result;
            }
            // banUser returns its own failure messages. An exception reaches this catch only from
            // building the URL, opening the connection or closing the stream in banUser's finally,
            // and then the result is the empty string.
            case "ban_user": {
                try {
                    return banUser();
                } catch (Exception e) {
                    return "";
                }
            }
            // Follows the same pattern as ban_user: approveUser reports request failures as a
            // message, while the failures it throws become "".
            case "approve_user": {
                try {
                    return approveUser();
                } catch (Exception e) {
                    return "";
                }
            }
            // Follows the same pattern as ban_user, with the reject endpoint.
            case "reject_user": {
                try {
                    return rejectUser();
                } catch (Exception e) {
                    return "";
                }
            }
            // Sends the id in the query string of a GET. String.valueOf turns a null primaryValue
            // into the text "null", so the request still goes out as chat_id=null instead of
            // throwing.
            case "delete_chat": {
                HttpURLConnection conn = null;
                String result = "";
                try {
                    // An id such as "x/y" is sent as "x%2Fy", so the value cannot change the path
                    // or add query parameters.
                    URL url = new URL("http://203.0.113.10/delete_chat1.php?" + "chat_id="
                            + URLEncoder.encode(String.valueOf(primaryValue), "UTF-8"));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
                    conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
                    conn.setRequestProperty("User-Agent", "Mozilla");
                    conn.setRequestProperty("Accept", "*/*");
                    conn.setDoInput(true);
                    // With no output stream requested, the request stays a bodiless GET.
                    conn.setDoOutput(false);
                    conn.setUseCaches(false);

                    InputStream inputStream = conn.getInputStream();
                    BufferedReader inStr = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

                    String resultFromRequest = "";
                    while ((resultFromRequest = inStr.readLine()) != null) {
                        result += resultFromRequest;
                    }
                    inStr.close();
                    inputStream.close();
                } catch (Exception e) {
                    // Unlike delete_account, this case prints no stack trace; it only returns the
                    // message.
                    return e.getMessage();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                return result;
            }
            case "send_message": {
                // sendMessage's return value is discarded. The case always answers with its own
                // constant.
                sendMessage();
                return "not_sent";
            }
            // Sends the uid of the signed-in user, the encoded image from primaryValue and the
            // file name from imageName. If no user is signed in, getUid() gives null,
            // URLEncoder.encode throws, and the catch returns that exception's message.
            case "update_picture": {
                String result = "";
                HttpURLConnection conn = null;
                try {
                    String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                            URLEncoder.encode("encoded_string", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8") + "&" +
                            URLEncoder.encode("image_name", "UTF-8") + "=" + URLEncoder.encode(imageName, "UTF-8");
                    // Used only for the length header. The UTF-8 byte count equals the character
                    // count because every encoded character is ASCII.
                    byte[] request = data.getBytes("UTF-8");

                    URL url = new URL("http://203.0.113.10/upload_user_image.php");
                    conn = (HttpURLConnection) url.openConnection();
                    // A chunk length of 0 tells HttpURLConnection to use its default chunk size.
                    // The body is then streamed in chunks instead of being buffered in full first.
                    conn.setChunkedStreamingMode(0);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
                    conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    // The value is the byte count of the whole form body. For example, a body of
                    // "uid=u1" gives "6".
                    conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
                    conn.setRequestProperty("User-Agent", "Mozilla");
                    conn.setRequestProperty("Accept", "*/*");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
                    s.write(data);

                    s.flush();
                    s.close();
                    os.close();

                    // getResponseCode completes the request and reads the status line. Only status
                    // 200 leads to reading the body.
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));
                        String resultFromRequest = "";
                        while ((resultFromRequest = in.readLine()) != null) {
                            result += resultFromRequest;
                        }
                        in.close();
                    } else {
                        // result is still empty at this point, so a status of 500 returns exactly
                        // "500".
                        result += conn.getResponseCode() + "";
                        return result;
                    }
                } catch (Exception e) {
                    return e.getMessage();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                return result;
            }
            case "update_secondary_picture": {
                // Sends uid, the encoded image, the file name and imageData to a second upload
                // endpoint; see uploadUserImageWithData.
                return uploadUserImageWithData();
            }
            // deleteImage returns its own request failures as a message. Only exceptions from
            // building the URL, opening the connection or closing the stream in its finally are
            // caught here.
            case "delete_image": {
                try {
                    return deleteImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // a failed delete_image request continues with publish_post
            }
            // Builds the post from postData fields plus a timestamp made when the request is
            // built. If any of these values is null, URLEncoder.encode throws, and the case
            // returns that exception's message.
            case "publish_post": {

                String result = "";

                HttpURLConnection conn = null;
                try {
                    String data = URLEncoder.encode("post_id", "UTF-8") + "=" + URLEncoder.encode(postData.postId, "UTF-8") + "&" +
                            URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(postData.uid, "UTF-8") + "&" +
                            URLEncoder.encode("post_content", "UTF-8") + "=" + URLEncoder.encode(postData.postContent, "UTF-8") + "&" +
                            URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(postData.image, "UTF-8") + "&" +
                            URLEncoder.encode("timestamp", "UTF-8") + "=" + URLEncoder.encode(currentTimestamp(), "UTF-8");
                    // Only its length is used, for the header; the writer below sends the same
                    // text.
                    byte[] request = data.getBytes("UTF-8");

                    URL url = new URL("http://203.0.113.10/publish_post2.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setChunkedStreamingMode(0);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
                    conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
                    conn.setRequestProperty("User-Agent", "Mozilla");
                    conn.setRequestProperty("Accept", "*/*");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));

                    s.write(data);
                    s.flush();
                    s.close();
                    os.close();

                    // A status other than 200 leaves result empty, so the listener receives ""
                    // rather than the code.
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));
                        String resultFromRequest = "";
                        while ((resultFromRequest = in.readLine()) != null) {
                            result += resultFromRequest;
                        }

                        in.close();
                        inputStream.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                } finally {
                    if (conn != null) conn.disconnect();
                }

                return result;
            }
            case "block_user": {
                // Like the other delegations below, this relies on the method itself to catch
                // failures and return a String.
                return blockUser();
            }
            case "unblock_user": {
                return unblockUser();
            }
            case "is_user_blocked": {
                // Sends the same two uids as am_i_blocked, to a different endpoint. Any failure
                // yields "".
                return isUserBlocked();
            }
            case "am_i_blocked": {
                return amIBlocked();
            }
            case "create_group_chat": {
                // Reads groupData only; works with the constructor that leaves auth null.
                return createGroupChat();
            }
            case "check_chat": {
                // Needs primaryValue as the chat id, imageName as the other uid, and a signed-in
                // user.
                return checkCreateChat();
            }
            case "submit_comment": {
                return submitComment();
            }
            case "cancel_feature": {
                try {
                    return cancelFeature();
                } catch (Exception e) {
                    return "";
                }
            }
            case "update_mode": {
                // Returns "" when the body was sent without error. The response is never read.
                return updateMode();
            }
            case "update_interested_language": {
                try {
                    return updateInterestedLanguage();
                } catch (Exception e) {
                    return "";
                }
            }
            case "delete_group": {
                // Sends the group id in a GET query; a null primaryValue goes out as the text
                // "null".
                return deleteGroup();
            }
            case "delete_comment": {
                // Also reached from the delete_post case when deletePost throws.
                return deleteComment();
            }
            case "update_description": {
                try {
                    return updateDescription();
                } catch (Exception e) {
                    return "";
                }
            }
            case "increase_point": {
                return increasePoint();
            }
        }
        // Reached only by action names that match no case, since every case returns.
        return "";
    }

    /**
     * AsyncTask runs this on the main thread once doInBackground returns. The cast is safe because
     * every path above yields a String or null.
     */
    @Override
    public void onPostExecute(Object o) {
        listener.onResult((String) o);
    }

    /**
     * Only defers to the superclass; no code in this class calls publishProgress.
     */
    @Override
    public void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    /**
     * Posts fifteen profile fields taken from profileData. A null in any of them makes
     * URLEncoder.encode throw, and the method returns that exception's message. A status other
     * than 200 returns the fixed text "error"; status 200 returns the joined body.
     */
    public final String insertUserData() {
        HttpURLConnection conn = null;
        String result = "";

        try {
            URL obj = new URL("http://203.0.113.10/insert_data_query.php");
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(profileData.uid, "UTF-8") + "&" +
                    URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(profileData.name, "UTF-8") + "&" +
                    URLEncoder.encode("dateofbirth", "UTF-8") + "=" + URLEncoder.encode(profileData.dateOfBirth, "UTF-8") + "&" +
                    URLEncoder.encode("picture", "UTF-8") + "=" + URLEncoder.encode(profileData.picture, "UTF-8") + "&" +
                    URLEncoder.encode("description", "UTF-8") + "=" + URLEncoder.encode(profileData.description, "UTF-8") + "&" +
                    URLEncoder.encode("gender", "UTF-8") + "=" + URLEncoder.encode(profileData.gender, "UTF-8") + "&" +
                    URLEncoder.encode("latitude", "UTF-8") + "=" + URLEncoder.encode(profileData.latitude, "UTF-8") + "&" +
                    URLEncoder.encode("longitude", "UTF-8") + "=" + URLEncoder.encode(profileData.longitude, "UTF-8") + "&" +
                    URLEncoder.encode("lastSeen", "UTF-8") + "=" + URLEncoder.encode(profileData.lastSeen, "UTF-8") + "&" +
                    URLEncoder.encode("allowed", "UTF-8") + "=" + URLEncoder.encode(profileData.allowed, "UTF-8") + "&" +
                    URLEncoder.encode("native_language", "UTF-8") + "=" + URLEncoder.encode(profileData.nativeLanguage, "UTF-8") + "&" +
                    URLEncoder.encode("interested_language", "UTF-8") + "=" + URLEncoder.encode(profileData.interestedLanguage, "UTF-8") + "&" +
                    URLEncoder.encode("mode", "UTF-8") + "=" + URLEncoder.encode(profileData.mode, "UTF-8") + "&" +
                    URLEncoder.encode("joinDate", "UTF-8") + "=" + URLEncoder.encode(profileData.joinDate, "UTF-8") + "&" +
                    URLEncoder.encode("points", "UTF-8") + "=" + URLEncoder.encode(profileData.points, "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            conn = (HttpURLConnection) obj.openConnection();
            // Fixed-length mode requires the written body to be exactly request.length bytes, or
            // the connection throws. This holds because the encoded text is ASCII: the name "José"
            // is sent as "Jos%C3%A9", which is 9 characters and 9 bytes.
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            // Set to the same count as the streaming length above.
            conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(outputStream, UTF_8));
            s.write(data);

            s.flush();
            s.close();
            outputStream.close();

            // getResponseCode sends the request and waits for the status line.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

                // Each response line is appended without its terminator.
                String l = "";
                while ((l = in.readLine()) != null)
                    result += l;

                in.close();
                inputStream.close();
            } else return "error";

        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }

        return result;
    }

    /**
     * Posts uid and img. It throws only when building the URL or opening the connection fails,
     * both before the try, or when closing the stream in finally fails. The doInBackground case
     * catches these and falls through to publish_post.
     */
    public final String deleteImage() throws Exception {
        URL url = new URL("http://203.0.113.10/delete_image.php");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;
        String result = "";
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            // Built after getOutputStream has opened the connection. A signed-out user, with a
            // null uid, therefore fails after the connect, and the catch returns the message.
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("img", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
            s.write(data);

            s.flush();
            s.close();
            os.close();

            // With no status check, error statuses make this throw, so the method returns the
            // exception message instead of a body.
            inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }
            in.close();

        } catch (Exception e) {
            return e.getMessage();
        } finally {
            // Closing here can throw an IOException, which leaves the method despite the catch
            // above.
            if (inputStream != null) inputStream.close();
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Posts post_id=primaryValue and returns the joined body. URL or connection failures before
     * the try are thrown to the caller, which then tries deleteComment with the same id.
     */
    public final String deletePost() throws Exception {
        URL url = new URL("http://203.0.113.10/delete_post.php");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        String result = "";
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            // Only one field is sent; the server is given no uid.
            String data = URLEncoder.encode("post_id", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
            s.write(data);

            s.flush();
            s.close();
            os.close();

            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }

            in.close();
            inputStream.close();

        } catch (Exception e) {
            // Failures inside the try become a returned message and never reach the caller's
            // fallback.
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }

        return result;
    }

    /**
     * The only request here with a connect timeout, 5000 ms. On status 200 it returns a fixed
     * confirmation text without reading the body. Any other status is returned as its number. URL
     * construction errors are thrown, and the doInBackground case maps them to "".
     */
    public final String updateDescription() throws Exception {
        URL url = new URL("http://203.0.113.10/update_description.php");
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));

            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("description", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
            s.write(data);

            s.flush();
            s.close();
            os.close();

            // A status of 403 returns "403". getResponseCode also sends the body written above.
            if (conn.getResponseCode() != 200) return conn.getResponseCode() + "";

        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }

        // Reached only when the status was 200.
        return "Description Updated";
    }

    /**
     * The doInBackground case ignores this return value and supplies the same constant itself, so
     * a change made here does not reach the listener.
     */
    public final String sendMessage() {
        URL url = null;
        try {
            url = new URL("http://203.0.113.10/send_message_test.php");

            // no request is sent; the result is always "not_sent"
            String data = URLEncoder.encode("msg_id", "UTF-8") + "=";
        } catch (Exception e) {
            return "not_sent";
        }
        return "not_sent";
    }

    /**
     * Posts uid and mode. Input is turned off and the response body is never read, so success
     * always returns "". Any failure returns its exception message.
     */
    public final String updateMode() {
        HttpURLConnection conn = null;
        String result = "";
        try {
            URL url = new URL("http://203.0.113.10/update_mode.php");
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("mode", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
            // Its length fixes the streaming length and the length header, so data must not change
            // after this line.
            byte[] request = data.getBytes("UTF-8");

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(false);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The write below must be exactly request.length bytes; this holds because the encoded
            // form is ASCII.
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);

            s.flush();
            s.close();
            os.close();

        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Posts only the signed-in uid. The joined body is returned from inside the try, and finally
     * still closes the stream and disconnects. A failure while closing propagates out of the
     * method, and the doInBackground case turns it into "".
     */
    public final String cancelFeature() throws Exception {
        URL url = new URL("http://203.0.113.10/cancel_feature.php");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            // A signed-out user gives a null uid here, so encode throws and the catch returns that
            // exception's message.
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8");
            s.write(data);

            s.flush();
            s.close();
            os.close();

            inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String result = "";
            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }
            in.close();
            return result;
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (inputStream != null) inputStream.close();
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Acts on the user whose uid is in primaryValue, not on the signed-in user. The result is the
     * body, or a message when the request fails. Failures before the try or while closing are
     * thrown.
     */
    public final String banUser() throws Exception {
        URL url = new URL("http://203.0.113.10/ban_user.php");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
            s.write(data);

            s.flush();
            s.close();
            os.close();

            inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String result = "";
            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }
            in.close();
            return result;
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (inputStream != null) inputStream.close();
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Same flow as banUser, against the approve endpoint, with the target uid taken from
     * primaryValue.
     */
    public final String approveUser() throws Exception {
        URL url = new URL("http://203.0.113.10/approve_user.php");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
            s.write(data);

            s.flush();
            s.close();
            os.close();

            inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String result = "";
            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }
            in.close();
            return result;
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (inputStream != null) inputStream.close();
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Same flow as banUser, against the reject endpoint, with the target uid taken from
     * primaryValue.
     */
    public final String rejectUser() throws Exception {
        URL url = new URL("http://203.0.113.10/reject_user.php");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
            s.write(data);

            s.flush();
            s.close();
            os.close();

            inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String result = "";
            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }
            in.close();
            return result;
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (inputStream != null) inputStream.close();
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Posts four fields: the signed-in uid, the encoded image from primaryValue, the file name
     * from imageName and imageData as img. Status 200 returns the body; any other status returns
     * its number, for example "413". A null field or a signed-out user makes encoding throw, and
     * the message is returned.
     */
    public final String uploadUserImageWithData() {
        HttpURLConnection conn = null;
        String result = "";
        try {
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("encoded_string", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8") + "&" +
                    URLEncoder.encode("image_name", "UTF-8") + "=" + URLEncoder.encode(imageName, "UTF-8") + "&" +
                    URLEncoder.encode("img", "UTF-8") + "=" + URLEncoder.encode(imageData, "UTF-8");
            // Its length goes into the header; the stream itself is chunked.
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/upload_user_image2.php");
            conn = (HttpURLConnection) url.openConnection();
            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);

            s.flush();
            s.close();
            os.close();
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

                String resultFromRequest = "";
                while ((resultFromRequest = in.readLine()) != null) {
                    result += resultFromRequest;
                }
                in.close();

            } else result += conn.getResponseCode() + "";

        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();

        }

        return result;
    }

    /**
     * Posts a new block_id, the signed-in uid as sender and profileData.uid as receiver, then
     * returns the joined body or an exception message.
     */
    public final String blockUser() {
        HttpURLConnection conn = null;
        String result = "";
        try {
            // The block_id is the key from a push on DataStore's "Block" reference, fetched while
            // the form is built and before the request is sent.
            String data = URLEncoder.encode("block_id", "UTF-8") + "=" + URLEncoder.encode(DataStore.getInstance().getReference("Block").push().getKey(), "UTF-8") + "&" +
                    URLEncoder.encode("sender_uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("receiver_uid", "UTF-8") + "=" + URLEncoder.encode(profileData.uid, "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/block_user.php");
            conn = (HttpURLConnection) url.openConnection();
            // The body must be exactly request.length bytes; the ASCII-only encoded form
            // guarantees this.
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);
            s.flush();
            s.close();
            os.close();

            // No status check: an error status makes getInputStream throw, and the message is
            // returned.
            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }

            in.close();
            inputStream.close();
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Sends only the pair of uids and no block_id, so the request names the block by sender and
     * receiver.
     */
    public final String unblockUser() {
        HttpURLConnection conn = null;
        String result = "";
        try {
            String data = URLEncoder.encode("sender_uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("receiver_uid", "UTF-8") + "=" + URLEncoder.encode(profileData.uid, "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/unblock_user.php");
            conn = (HttpURLConnection) url.openConnection();
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);
            s.flush();
            s.close();
            os.close();

            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }

            in.close();
            inputStream.close();
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Sends the signed-in uid as sender_uid and profileData.uid as receiver_uid. Every failure
     * returns "", so an empty response body and a failed request look the same to the listener.
     */
    public final String isUserBlocked() {
        HttpURLConnection conn = null;
        String result = "";
        InputStream inputStream = null;

        try {
            String data = URLEncoder.encode("sender_uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("receiver_uid", "UTF-8") + "=" + URLEncoder.encode(profileData.uid, "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/is_user_blocked.php");
            conn = (HttpURLConnection) url.openConnection();
            // The body must match request.length exactly; the encoded form is ASCII, so it does.
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);
            s.flush();
            s.close();
            os.close();

            inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }
            in.close();
            inputStream.close();
        } catch (Exception e) {
            // The exception message is dropped, unlike in most other methods here.
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Sends the same two fields as isUserBlocked, with the same sender and receiver values; only
     * the endpoint differs. Every failure returns "".
     */
    public final String amIBlocked() {
        HttpURLConnection conn = null;
        String result = "";
        InputStream inputStream = null;

        try {
            String data = URLEncoder.encode("sender_uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("receiver_uid", "UTF-8") + "=" + URLEncoder.encode(profileData.uid, "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/am_i_blocked.php");
            conn = (HttpURLConnection) url.openConnection();
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);
            s.flush();
            s.close();
            os.close();

            inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }
            in.close();
            inputStream.close();
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Posts nine fields: eight from groupData plus a timestamp made now. The owner uid comes from
     * groupData, so auth is not needed. A null field makes encoding throw, and the message is
     * returned. A status other than 200 returns "".
     */
    public final String createGroupChat() {

        String result = "";
        HttpURLConnection conn = null;
        try {
            String data = URLEncoder.encode("group_id", "UTF-8") + "=" + URLEncoder.encode(groupData.groupId, "UTF-8") + "&" +
                    URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(groupData.ownerId, "UTF-8") + "&" +
                    URLEncoder.encode("group_name", "UTF-8") + "=" + URLEncoder.encode(groupData.name, "UTF-8") + "&" +
                    URLEncoder.encode("group_description", "UTF-8") + "=" + URLEncoder.encode(groupData.description, "UTF-8") + "&" +
                    URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(groupData.picture, "UTF-8") + "&" +
                    URLEncoder.encode("timestamp", "UTF-8") + "=" + URLEncoder.encode(currentTimestamp(), "UTF-8") + "&" +
                    URLEncoder.encode("age_restr", "UTF-8") + "=" + URLEncoder.encode(groupData.ageRestriction, "UTF-8") + "&" +
                    URLEncoder.encode("gender_restr", "UTF-8") + "=" + URLEncoder.encode(groupData.genderRestriction, "UTF-8") + "&" +
                    URLEncoder.encode("allowed_conts", "UTF-8") + "=" + URLEncoder.encode(groupData.allowedConts, "UTF-8");
            // Its byte count fills the length header; the stream itself is chunked.
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/create_group_chat1.php");
            conn = (HttpURLConnection) url.openConnection();
            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);

            s.flush();
            s.close();
            os.close();
            // getResponseCode sends the chunked body and waits for the status.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

                String resultFromRequest = "";
                while ((resultFromRequest = in.readLine()) != null) {
                    result += resultFromRequest;
                }
                in.close();
                inputStream.close();
            }
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Posts chat_id from primaryValue, my_uid from auth and other_uid from imageName. Status 200
     * returns the joined body, any other status returns "", and failures return their message.
     */
    public final String checkCreateChat() {
        String result = "";
        HttpURLConnection conn = null;
        try {
            String data = URLEncoder.encode("chat_id", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8") + "&" +
                    URLEncoder.encode("my_uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("other_uid", "UTF-8") + "=" + URLEncoder.encode(imageName, "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/check_create_chat.php");
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // A chunk length of 0 selects HttpURLConnection's default chunk size.
            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Upgrade-Insecure-Requests", "1");
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "max-age=0, no-cache");
            conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);
            s.flush();
            s.close();
            os.close();

            // A status other than 200 leaves result empty.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));
                String resultFromRequest = "";
                while ((resultFromRequest = in.readLine()) != null) {
                    result += resultFromRequest;
                }

                in.close();
                inputStream.close();
            }
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Posts the comment id, uid, post id and content from commentData, plus a timestamp made now.
     * There is no status check, so an error status makes getInputStream throw and the message is
     * returned.
     */
    public final String submitComment() {
        String result = "";
        HttpURLConnection conn = null;
        try {
            String data = URLEncoder.encode("comment_id", "UTF-8") + "=" + URLEncoder.encode(commentData.commentId, "UTF-8") + "&" +
                    URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(commentData.uid, "UTF-8") + "&" +
                    URLEncoder.encode("post_id", "UTF-8") + "=" + URLEncoder.encode(commentData.postId, "UTF-8") + "&" +
                    URLEncoder.encode("comment_content", "UTF-8") + "=" + URLEncoder.encode(commentData.commentContent, "UTF-8") + "&" +
                    URLEncoder.encode("timestamp", "UTF-8") + "=" + URLEncoder.encode(currentTimestamp(), "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/submit_comment.php");
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Chunked with the default chunk size, because 0 was passed.
            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Upgrade-Insecure-Requests", "1");
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "max-age=0, no-cache");
            conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);
            s.flush();
            s.close();
            os.close();

            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));
            // Declared without a starting value because the loop condition assigns it before its
            // first use.
            String resultFromRequest;
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }

            in.close();
            inputStream.close();
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Posts comment_id=primaryValue. Besides delete_comment, the delete_post case calls this as a
     * fallback, with the same primaryValue, when deletePost throws.
     */
    public final String deleteComment() {
        HttpURLConnection conn = null;
        String result = "";
        try {
            String data = URLEncoder.encode("comment_id", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/delete_comment.php");
            conn = (HttpURLConnection) url.openConnection();
            // Fixed length equals the ASCII form's byte count, so the write below matches it.
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);
            s.flush();
            s.close();
            os.close();

            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }

            in.close();
            inputStream.close();
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Deletes by group id through a GET query and returns the joined body. A null primaryValue is
     * sent as the text "null", and failures return their message.
     */
    public final String deleteGroup() {
        String result = "";
        HttpURLConnection conn = null;
        try {
            String urlStr = "http://203.0.113.10/delete_group.php?group_id="
                    + URLEncoder.encode(String.valueOf(primaryValue), "UTF-8");
            conn = (HttpURLConnection) new URL(urlStr).openConnection();

            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod("GET");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Mozilla");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoInput(true);
            // No request body is written, so this stays a plain GET.
            conn.setDoOutput(false);
            conn.setUseCaches(false);

            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));
            String resultFromRequest = "";

            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }

            in.close();
            inputStream.close();
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /**
     * Called by publish_post, createGroupChat and submitComment each time their form is built, so
     * every request carries the time it was sent. The pattern yields 19 characters, and the fixed
     * English locale keeps the digits and separators the same on every device.
     */
    public final String currentTimestamp() {
        return DateFormatUtil.formatTimeInZone("UTC", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH));
    }

    /**
     * Posts the signed-in uid and the new language from primaryValue. Request failures return
     * their message, while failures building the URL, opening the connection or closing the stream
     * are thrown; the doInBackground case maps those to "".
     */
    public final String updateInterestedLanguage() throws Exception {
        String result = "";
        InputStream inputStream = null;
        URL url = new URL("http://203.0.113.10/update_interested_language.php");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            // Written without a separate length, since no streaming mode is set and the connection
            // handles the body length itself.
            s.write(URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8") + "&" +
                    URLEncoder.encode("interested_lang", "UTF-8") + "=" + URLEncoder.encode(primaryValue, "UTF-8"));
            s.flush();
            s.close();
            os.close();

            inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));
            String resultFromRequest = "";
            while ((resultFromRequest = in.readLine()) != null) {
                result += resultFromRequest;
            }
            in.close();
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (inputStream != null) inputStream.close();
            // conn is never null here because it was opened before the try, so no null check is
            // needed.
            conn.disconnect();
        }
        return result;
    }

    /**
     * Posts only the signed-in uid. Status 200 returns the joined body, any other status returns
     * "", and failures such as a signed-out user return their exception message.
     */
    public final String increasePoint() {
        String result = "";
        HttpURLConnection conn = null;
        try {
            String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(auth.getUid(), "UTF-8");
            byte[] request = data.getBytes("UTF-8");

            URL url = new URL("http://203.0.113.10/increase_point.php");
            conn = (HttpURLConnection) url.openConnection();
            // The body must be exactly request.length bytes; "uid=" plus an ASCII-encoded id
            // satisfies this.
            conn.setFixedLengthStreamingMode(request.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(HTTP.CONN_DIRECTIVE, "close");
            conn.setRequestProperty(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            conn.setRequestProperty(HTTP.CONTENT_LEN, "" + request.length);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            BufferedWriter s = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            s.write(data);
            s.flush();
            s.close();
            os.close();

            // getResponseCode sends the fixed-length body and reads the status before any body is
            // read.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ISO_8859_1));

                String resultFromRequest = "";
                while ((resultFromRequest = in.readLine()) != null) {
                    result += resultFromRequest;
                }
                in.close();
                inputStream.close();
            }

        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }
}
