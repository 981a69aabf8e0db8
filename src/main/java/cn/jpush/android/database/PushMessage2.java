/*
 * Abstract serializable base for push messages. loadFromJson fills the shared fields from a server
 * JSON object and requires non-empty message text, falling back to the app name for local
 * messages. It collects resource URLs and passes the extras object to the subclass's parseExtras.
 * prepareResources and the two static download helpers fetch those resources over HTTP into
 * per-message directories, refuse paths that resolve outside that directory, and report failures
 * with action codes through ServiceInterface. The getters branch on msgType and cast to
 * LocalPushMessage for types 1 and 3 and to InAppMessage for type 2, so the runtime class must
 * match msgType.
 */
package cn.jpush.android.database;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.JPushInitializer;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.DeviceHelper;
import cn.jpush.android.util.DirectoryManager;
import cn.jpush.android.util.FileUtils;
import cn.jpush.android.util.HttpUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PushMessage2
  implements Serializable
{
  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };
  public String actionUrl;
  public int badge;
  public int channel;
  public String extraJson;
  public String groupName;
  public String htmlContent;
  public String iconUrl;
  public String imageUrl;
  public int msgType;
  public int pushId;
  public String rawPayload;
  public String sound;
  public String thumbnailUrl;
  public int priorityLevel;
  public String appName;
  public boolean canShow;
  public String category;
  public int delaySeconds;
  public boolean expired;
  public int flags;
  public boolean forceDownload;
  public int intervalSeconds;
  public boolean isLocal;
  public boolean locked;
  public String messageId;
  public boolean pending = false;
  public String payload;
  public String redirectUrl;
  public int repeatCount;
  public int retryCount;
  public int sendCount;
  public boolean silent;
  public int startTime;
  public int version;
  /**
   * Set by setDownloaded or by loadFromJson for local messages with extras; getResourcePath hands
   * out localPath only while this is true.
   */
  private boolean downloaded;
  public String ext;
  public boolean repeat;
  public boolean showImmediately;
  public boolean enabled = false;
  public String message;
  public String summary;
  /**
   * Stays null until loadFromJson finds the resource object; prepareResources fails when this is
   * null or empty.
   */
  public List<String> resourceUrls = null;
  /**
   * Rebuilt by prepareResources, which adds each written file path in the same order as
   * resourceUrls.
   */
  public ArrayList<String> localFiles;
  public String localPath;
  public String title;
  public String appKey;
  public List<PushMessage2> subMessages;

  public PushMessage2() {
    this.repeatCount = -1;
    this.silent = false;
    this.expired = false;
    this.locked = false;
    this.downloaded = false;
    this.showImmediately = false;
    this.localFiles = null;
    this.title = "";
    this.pushId = -1;
  }

  /**
   * Reverses the XOR obfuscation applied to the string constants.
   */
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    int index = 0;
    do {
      chars[index] = (char) (keyAt(index) ^ chars[index]);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  private static int keyAt(int index) {
    switch (index % 5) {
      case 0:
        return 87;
      case 1:
        return 70;
      case 2:
        return 3;
      case 3:
        return 106;
      default:
        return 105;
    }
  }

  public abstract void prepare(Context context);

  /**
   * Canonical paths resolve ".." and symlinks before the prefix test. The separator is appended so
   * that dir /d/m1 does not accept /d/m10/x. For dir /d/m1 and path /d/m1/../m2/x, the target
   * becomes /d/m2/x, which lacks the prefix /d/m1/, so the result is false.
   */
  private static boolean isInsideDir(String dir, String path) throws IOException {
    String base = new File(dir).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  /**
   * The labeled do-while(false) lets any failure jump to the common tail. That tail reports 1014
   * and returns null, while success returns the same message with localFiles filled. The first
   * failing URL stops the loop, so files written before it stay on disk and stay listed in
   * localFiles.
   */
  public static PushMessage2 prepareResources(Context context, PushMessage2 message) {
    boolean isJobDone = false;

    job:
    do {
      if (message.resourceUrls == null || message.resourceUrls.size() <= 0) {
        Logger.error();
        break;
      }
      message.localFiles = new ArrayList<String>();
      for (String url : message.resourceUrls) {
        if (StringUtils.isEmpty(url)) {
          Logger.error();
          isJobDone = false;
          break job;
        }

        byte[] content = HttpUtil.download(url, 5, 5000L, 4);
        // A null result is reported as 1020 with device detail for this URL, and the remaining
        // URLs are not tried.
        if (content == null) {
          new StringBuilder(strings[0]).append(url).toString();
          Logger.warn();
          ServiceInterface.reportActionWithDetail(message.messageId, 1020,
            DeviceHelper.buildErrorDetail(context, url), context);
          isJobDone = false;
          break job;
        }

        try {
          String file = url.substring(url.lastIndexOf("") + 1);
          String dir = DirectoryManager.getMessageDir(context, message.messageId);
          file = dir + file;
          // The file is listed only if it lies inside the message directory and the write
          // succeeds; either failure ends the whole job.
          if (isInsideDir(dir, file) && FileUtils.writeFile(file, content, context)) {
            message.localFiles.add(file);
            new StringBuilder(strings[1]).append(file).toString();
            Logger.verbose();
          } else {
            Logger.error();
            isJobDone = false;
            break job;
          }
        }
        catch (IOException e) {
          Logger.exception();
          isJobDone = false;
          break job;
        }
      }
      // Reached only after every URL has been downloaded and written.
      isJobDone = true;
    } while (false);

    if (isJobDone) {
      Logger.info();
      return message;
    }

    Logger.warn();
    ServiceInterface.reportAction(message.messageId, 1014, context);
    return null;
  }

  /**
   * Returns the written file path, or "" on any failure. Invalid arguments return "" without a
   * report, and only a failed download is reported as 1020.
   */
  static String downloadResource(String url, String messageId, String filename, Context context) {
    new StringBuilder(strings[29]).append(url).toString();
    Logger.verbose();

    if (!MessageChecker.isValidUrl(url) || context == null ||
      TextUtils.isEmpty(messageId) ||
      TextUtils.isEmpty(filename)) {
      return "";
    }
    byte[] content = HttpUtil.download(url, 5, 5000L, 4);
    if (content == null) {
      ServiceInterface.reportActionWithDetail(messageId, 1020,
        DeviceHelper.buildErrorDetail(context, url), context);
      return "";
    }
    try {
      String dir = DirectoryManager.getMessageDir(context, messageId);
      String filepath = dir + filename;
      // The filename comes from the caller, so a name such as "../x" is rejected here before
      // anything is written.
      if (!isInsideDir(dir, filepath)) {
        Logger.error();
        return "";
      }
      FileUtils.writeFile(filepath, content, context);
      new StringBuilder(strings[1]).append(filepath).toString();
      Logger.verbose();
      return filepath;
    } catch (IOException e) {
      Logger.ioException();
    }
    return "";
  }

  /**
   * Unlike prepareResources, this keeps going after a failed entry and returns false if any entry
   * failed. When the base URL is invalid, the context is null, the list is empty or the id is
   * empty, it attempts nothing and returns true.
   */
  static boolean downloadResourceList(ArrayList<String> list, Context context, String url, String messageId, boolean withCache) {
    boolean isResLoaded = true;
    new StringBuilder(strings[28]).append(url).toString();
    Logger.verbose();

    if (!MessageChecker.isValidUrl(url) || context == null ||
      list.size() <= 0 ||
      TextUtils.isEmpty(messageId)) {
      return isResLoaded;
    }

    byte[] content = null;
    for (String res : list) {

      String resUrl;
      // Entries that begin with the prefix in strings[27] are used as complete URLs. Any other
      // entry is relative: it is appended to the base url and also serves as the file name.
      if ((res == null) || (res.startsWith(strings[27]))) {
        resUrl = res;
      } else {
        resUrl = url + res;
      }
      content = HttpUtil.download(resUrl, 5, 5000L, 4);

      if (content == null) {
        ServiceInterface.reportActionWithDetail(messageId, 1020,
          DeviceHelper.buildErrorDetail(context, resUrl),
          context);
        isResLoaded = false;
        continue;
      }

      try {
        String filename = res;
        // For a complete URL, FileUtils.getFileName supplies the local name. For a relative entry,
        // the name may contain subdirectories, which the isInsideDir check below still confines.
        if (res.startsWith(strings[27])) {
          filename = FileUtils.getFileName(res);
        }

        // withCache selects the cache directory over the message directory for the same message
        // id.
        String dir = !withCache
          ? DirectoryManager.getMessageDir(context, messageId)
          : DirectoryManager.getCacheDir(context, messageId);
        String filepath = dir + filename;

        if (!isInsideDir(dir, filepath)) {
          Logger.error();
          isResLoaded = false;
          continue;
        }

        FileUtils.writeFile(filepath, content, context);
        new StringBuilder(strings[1]).append(filepath).toString();
        Logger.verbose();
      } catch (IOException e) {
        Logger.exception();
        isResLoaded = false;
      }
    }

    return isResLoaded;
  }

  public final void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public final void setDownloaded(boolean downloaded) {
    this.downloaded = downloaded;
  }

  public final boolean isDisplayable() {
    return msgType == 3 || msgType == 1;
  }

  public final boolean isMessageType() {
    return msgType == 2;
  }

  public final boolean isDownloadType() {
    return msgType == 3;
  }

  /**
   * A type-1, type-2 or type-3 message whose runtime class does not match msgType throws
   * ClassCastException here. Any other type returns localPath only after it has been marked
   * downloaded.
   */
  public final String getResourcePath() {
    if (isDisplayable()) {
      return ((LocalPushMessage) this).mediaPath;
    }
    if (isMessageType()) {
      return ((InAppMessage) this).pagePath;
    }
    return downloaded ? localPath : "";
  }

  public final String getResourceUrl() {
    if (isDisplayable()) {
      return ((LocalPushMessage) this).mediaUrl;
    }
    if (isMessageType()) {
      return ((InAppMessage) this).pageUrl;
    }
    return "";
  }

  public final boolean isDownloaded() {
    return downloaded;
  }

  /**
   * Returns null when the subclass name is null or empty, and "" for types other than 1, 2 and 3.
   */
  public final String getTrimmedName() {
    if (isDisplayable()) {
      LocalPushMessage m = (LocalPushMessage) this;
      return m.mediaName != null && !"".equals(m.mediaName) ? m.mediaName.trim() : null;
    } else if (isMessageType()) {
      InAppMessage m = (InAppMessage) this;
      return m.pageTitle != null && !"".equals(m.pageTitle) ? m.pageTitle.trim() : null;
    }
    return "";
  }

  /**
   * Returns true only when extras parse successfully through the subclass, or, without extras,
   * when the message is local and canShow is set. Any positive number in the repeat or
   * show-immediately keys counts as true.
   */
  public final boolean loadFromJson(Context context, JSONObject json) {
    Logger.verbose();

    channel = json.optInt(strings[3], 3);
    repeat = json.optInt(strings[8], 0) > 0;
    showImmediately = json.optInt(strings[23], 0) > 0;
    badge = json.optInt(strings[19], 0);

    priorityLevel = json.optInt(strings[4], 1);

    appName = json.optString(strings[7], "");
    message = json.optString(strings[5], "");

    actionUrl = json.optString(strings[26], "");
    extraJson = json.optString(strings[12]);

    title = json.optString(strings[16], "");
    ext = json.optString(strings[22], "");

    // Without this nested object, the repeat fields keep their current values. Inside it, a
    // missing start time becomes Integer.MIN_VALUE.
    JSONObject repeatParam = json.optJSONObject(strings[18]);
    if (repeatParam != null) {
      Logger.info();

      repeatCount = repeatParam.optInt(strings[13], -1);
      intervalSeconds = repeatParam.optInt(strings[11], -1);
      delaySeconds = repeatParam.optInt(strings[10], -1);
      category = repeatParam.optString(strings[20]);
      retryCount = repeatParam.optInt(strings[21]);
      startTime = repeatParam.optInt(strings[17], Integer.MIN_VALUE);

      flags = repeatParam.optInt(strings[6], 0);
    }

    // replaceAll treats strings[14] as a regular expression. The substitution runs only when a
    // title was read.
    if (!StringUtils.isEmpty(title)) {
      actionUrl = actionUrl.replaceAll(strings[14],
          strings[24] + ServiceInterface.getIdentifier(context));
    }
    JSONObject resourceList = json.optJSONObject(strings[2]);
    if (resourceList != null) {
      Logger.info();

      // A missing array or an element that is not a string lands in the catch block, which reports
      // 996 and rejects the whole message. forceDownload is true when its key is absent.
      try {
        rawPayload = resourceList.toString();

        JSONArray array = resourceList.getJSONArray(strings[9]);
        int length = array.length();
        resourceUrls = new LinkedList<String>();

        for (int i = 0; i < length; i++) {
          resourceUrls.add(array.getString(i));
        }

        forceDownload = resourceList.optInt(strings[25], 1) > 0;

      } catch (Exception e) {
        Logger.exception();
        ServiceInterface.reportAction(messageId, 996,
          context);
        return false;
      }
    }
    // Remote messages without text are rejected with 996, while local ones fall back to the
    // initializer's app name.
    if (StringUtils.isEmpty(message)) {
      if (isLocal) {
        Logger.debug();
        message = JPushInitializer.appName;
      } else {
        Logger.debug();
        ServiceInterface.reportAction(messageId, 996,
          context);
        return false;
      }
    }
    // This local variable hides the extraJson field, which keeps the string read earlier. A local
    // message that can be shown is marked downloaded before the subclass parses the extras.
    JSONObject extraJson = MessageChecker.getJsonObject(context, messageId, json, strings[15]);
    if (extraJson != null) {
      if (isLocal && canShow) {
        downloaded = true;
      }
      return parseExtras(context, extraJson);
    }

    if (isLocal && canShow) {
      return true;
    }
    return false;
  }

  protected abstract boolean parseExtras(Context context, JSONObject jsonObject);

  /**
   * Both the owner and the id/app-key source are this message, so the key reflects the fields at
   * call time.
   */
  public final MessageKey getKey() {
    return new MessageKey(this, this);
  }

}
