// Replacement for xUtils' MultipartEntity: httpmime's multipart entity under xUtils' name.
package com.lidroid.xutils.http.client.multipart;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
