/*
 * Native side of com.norvidor.blsuperappparse.BLSuperAppParse: reads the state of a "super" air
 * conditioner or air purifier from its status payload. Each field is the big-endian unsigned value
 * of `length` bytes at byte `position` (from the device-info package's dnaPositionInfo); when the
 * real-data table (dnaRealInfo) has an array for the field, the result is the index of that value
 * in the array, otherwise the value itself. A field with length 0, outside the payload or with a
 * value missing from its array keeps the default of the new info object.
 */
#include <jni.h>
#include <stdlib.h>

struct field {
	jint position;
	jint length;
	const char *setter;
	const char *getter; /* getter of the real-data array, NULL when the field has none */
};

static void read_field(JNIEnv *env, jobject info, jclass info_cls, jobject real_data, const jbyte *payload,
		jsize payload_len, const struct field *f)
{
	unsigned int raw = 0;
	jint value;
	jint i;

	if (f->length <= 0 || f->position < 0 || f->position + f->length > payload_len) {
		return;
	}
	for (i = 0; i < f->length; i++) {
		raw = (raw << 8) | (unsigned char) payload[f->position + i];
	}
	value = (jint) raw;

	if (f->getter != NULL && real_data != NULL) {
		jclass real_cls = (*env)->GetObjectClass(env, real_data);
		jintArray table = (jintArray) (*env)->CallObjectMethod(env, real_data,
				(*env)->GetMethodID(env, real_cls, f->getter, "()[I"));

		if (table != NULL) {
			jsize count = (*env)->GetArrayLength(env, table);
			jint *values = (*env)->GetIntArrayElements(env, table, NULL);
			jint index = -1;

			for (i = 0; i < count; i++) {
				if (values[i] == value) {
					index = i;
					break;
				}
			}
			(*env)->ReleaseIntArrayElements(env, table, values, JNI_ABORT);
			if (index < 0) {
				return;
			}
			value = index;
		}
	}
	(*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, info_cls, f->setter, "(I)V"), value);
}

static jobject parse(JNIEnv *env, const char *class_name, jobject real_data, jbyteArray payload,
		const struct field *fields, int field_count)
{
	jclass cls;
	jobject info;
	jsize len;
	jbyte *bytes;
	int i;

	if (payload == NULL) {
		return NULL;
	}
	cls = (*env)->FindClass(env, class_name);
	info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	len = (*env)->GetArrayLength(env, payload);
	bytes = (*env)->GetByteArrayElements(env, payload, NULL);
	for (i = 0; i < field_count; i++) {
		read_field(env, info, cls, real_data, bytes, len, &fields[i]);
	}
	(*env)->ReleaseByteArrayElements(env, payload, bytes, JNI_ABORT);
	return info;
}

JNIEXPORT jobject JNICALL Java_com_norvidor_blsuperappparse_BLSuperAppParse_parseSuperAcInfo(JNIEnv *env,
		jobject self, jint ac_position, jint ac_len, jint mode_position, jint mode_len, jint wind_position,
		jint wind_len, jint wind_direction_position, jint wind_direction_len, jint tem_position, jint tem_len,
		jobject real_data, jbyteArray payload)
{
	struct field fields[] = {
		{ac_position, ac_len, "setAcSwitch", "getAcSwitch"},
		{mode_position, mode_len, "setMode", "getMode"},
		{wind_position, wind_len, "setWind", "getWind"},
		{wind_direction_position, wind_direction_len, "setWindDirection", "getWindDirection"},
		{tem_position, tem_len, "setTem", "getTem"},
	};

	return parse(env, "com/norvidor/blsuperappparse/data/SuperAcCurrentInfo", real_data, payload, fields,
			sizeof(fields) / sizeof(fields[0]));
}

JNIEXPORT jobject JNICALL Java_com_norvidor_blsuperappparse_BLSuperAppParse_parseSuperAirInfo(JNIEnv *env,
		jobject self, jint air_switch_position, jint air_switch_len, jint mode_position, jint mode_len,
		jint wind_position, jint wind_len, jint pan_position, jint pan_len, jint anoion_position,
		jint anoion_len, jint humodify_position, jint humodify_len, jint uv_position, jint uv_len,
		jint chid_lock_position, jint chid_lock_len, jint sleep_position, jint sleep_len, jint air_position,
		jint air_len, jint tem_position, jint tem_len, jint hum_position, jint hum_len, jobject real_data,
		jbyteArray payload)
{
	struct field fields[] = {
		{air_switch_position, air_switch_len, "setAirSwitch", "getAirSwitch"},
		{mode_position, mode_len, "setMode", "getMode"},
		{wind_position, wind_len, "setWind", "getWind"},
		{pan_position, pan_len, "setPan", "getPan"},
		{anoion_position, anoion_len, "setAnoion", "getAnoion"},
		{humodify_position, humodify_len, "setHumodify", "getHumodify"},
		{uv_position, uv_len, "setUv", "getUv"},
		{chid_lock_position, chid_lock_len, "setChidLock", "getChidLock"},
		{sleep_position, sleep_len, "setSleep", "getSleep"},
		{air_position, air_len, "setAir", "getAir"},
		{tem_position, tem_len, "setTem", NULL},
		{hum_position, hum_len, "setHum", NULL},
	};

	return parse(env, "com/norvidor/blsuperappparse/data/SuperAirCurrentInfo", real_data, payload, fields,
			sizeof(fields) / sizeof(fields[0]));
}
