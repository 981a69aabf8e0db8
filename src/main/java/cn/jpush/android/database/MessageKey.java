/*
 * Identifies a push message by its message id and app key, both copied from the second constructor
 * argument, while the first argument is kept as the owner. Two keys are equal only when both ids
 * are non-empty and equal and the app keys are both empty or both non-empty and equal.
 */
package cn.jpush.android.database;

import cn.jpush.android.util.StringUtils;

public final class MessageKey {
  private static final String[] strings = { decode(""), decode("") };
  final PushMessage2 owner;
  public String messageId;
  public String appKey;

  public MessageKey(PushMessage2 message, PushMessage2 key) {
    owner = message;
    messageId = key.messageId;
    appKey = key.appKey;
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
        return 22;
      case 1:
        return 107;
      case 2:
        return 16;
      case 3:
        return 112;
      default:
        return 84;
    }
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof MessageKey)) {
      return false;
    }

    MessageKey k = (MessageKey) o;
    // An empty id on either side makes the keys unequal, even when a key is compared with itself.
    if (StringUtils.isEmpty(messageId) || StringUtils.isEmpty(k.messageId) ||
      !StringUtils.isEqual(messageId, k.messageId)) {
      return false;
    }

    // Treating two empty app keys as a match lets locally built messages without an app key still
    // pair up by id alone.
    if ((StringUtils.isEmpty(appKey) && StringUtils.isEmpty(k.appKey)) ||
      (!StringUtils.isEmpty(appKey) && !StringUtils.isEmpty(k.appKey) &&
        StringUtils.isEqual(appKey, k.appKey))) {
      return true;
    }

    return false;
  }

  @Override
  public final String toString() {
    return strings[0] + messageId + strings[1] + appKey;
  }
}
