/*
 * Native side of com.norvidor.bllightparse.BLLightParse: the smart light's commands and replies as
 * UTF-8 JSON (the device wire format of the project): the query is {"get":"*"}, a change is
 * {"set":{"power1":1,"red1":255,...}} with the five values of every light chosen in LightInfo.lights
 * (all eight when lights is null), and a reply {"code":0,"power1":1,...} fills a LightInfo whose
 * lights array marks the lights the reply holds.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define LIGHT_COUNT 8
#define VALUE_COUNT 5

static const char *VALUE_NAMES[VALUE_COUNT] = {"power", "red", "green", "blue", "luminance"};

static const char *skip_space(const char *p)
{
	while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') {
		p++;
	}
	return p;
}

/* p is at the opening quote; returns the character after the closing one. */
static const char *skip_string(const char *p)
{
	p++;
	while (*p && *p != '"') {
		if (*p == '\\' && p[1]) {
			p++;
		}
		p++;
	}
	return *p ? p + 1 : p;
}

static const char *skip_value(const char *p)
{
	int depth = 0;

	if (*p == '"') {
		return skip_string(p);
	}
	if (*p == '{' || *p == '[') {
		while (*p) {
			if (*p == '"') {
				p = skip_string(p);
				continue;
			}
			if (*p == '{' || *p == '[') {
				depth++;
			} else if (*p == '}' || *p == ']') {
				if (--depth == 0) {
					return p + 1;
				}
			}
			p++;
		}
		return p;
	}
	while (*p && *p != ',' && *p != '}' && *p != ']') {
		p++;
	}
	return p;
}

/* The value of a key of the outer JSON object, or NULL when the object lacks it. */
static const char *json_find(const char *json, const char *key)
{
	size_t key_len = strlen(key);
	const char *p = skip_space(json);

	if (*p != '{') {
		return NULL;
	}
	p = skip_space(p + 1);
	while (*p == '"') {
		const char *name = p + 1;
		const char *end = skip_string(p);
		int match = (size_t) (end - 1 - name) == key_len && strncmp(name, key, key_len) == 0;

		p = skip_space(end);
		if (*p != ':') {
			return NULL;
		}
		p = skip_space(p + 1);
		if (match) {
			return p;
		}
		p = skip_space(skip_value(p));
		if (*p != ',') {
			return NULL;
		}
		p = skip_space(p + 1);
	}
	return NULL;
}

static int json_int(const char *value)
{
	if (strncmp(value, "true", 4) == 0) {
		return 1;
	}
	return (int) strtol(value, NULL, 10);
}

static jbyteArray new_bytes(JNIEnv *env, const char *text)
{
	jsize len = (jsize) strlen(text);
	jbyteArray bytes = (*env)->NewByteArray(env, len);

	(*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) text);
	return bytes;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_bllightparse_BLLightParse_queryLightInfo(JNIEnv *env, jobject self)
{
	return new_bytes(env, "{\"get\":\"*\"}");
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_bllightparse_BLLightParse_setLightInfo(JNIEnv *env, jobject self,
		jobject light_info)
{
	jclass cls = (*env)->GetObjectClass(env, light_info);
	jintArray lights = (jintArray) (*env)->GetObjectField(env, light_info,
			(*env)->GetFieldID(env, cls, "lights", "[I"));
	int chosen[LIGHT_COUNT];
	char command[2048];
	int pos;
	int first = 1;
	int i, j;

	for (i = 0; i < LIGHT_COUNT; i++) {
		chosen[i] = 1;
	}
	if (lights != NULL) {
		jsize count = (*env)->GetArrayLength(env, lights);
		jint values[LIGHT_COUNT] = {0};

		(*env)->GetIntArrayRegion(env, lights, 0, count < LIGHT_COUNT ? count : LIGHT_COUNT, values);
		for (i = 0; i < LIGHT_COUNT; i++) {
			chosen[i] = values[i] != 0;
		}
	}

	pos = snprintf(command, sizeof(command), "{\"set\":{");
	for (i = 0; i < LIGHT_COUNT; i++) {
		if (!chosen[i]) {
			continue;
		}
		for (j = 0; j < VALUE_COUNT; j++) {
			char name[16];
			jint value;

			snprintf(name, sizeof(name), "%s%d", VALUE_NAMES[j], i + 1);
			value = (*env)->GetIntField(env, light_info, (*env)->GetFieldID(env, cls, name, "I"));
			pos += snprintf(command + pos, sizeof(command) - pos, "%s\"%s\":%d", first ? "" : ",", name,
					(int) value);
			first = 0;
		}
	}
	snprintf(command + pos, sizeof(command) - pos, "}}");
	return new_bytes(env, command);
}

JNIEXPORT jobject JNICALL Java_com_norvidor_bllightparse_BLLightParse_parseLightInfo(JNIEnv *env, jobject self,
		jbyteArray payload)
{
	jclass cls;
	jobject info;
	jintArray lights;
	jint present[LIGHT_COUNT] = {0};
	jsize len;
	char *json;
	int i, j;

	if (payload == NULL) {
		return NULL;
	}
	len = (*env)->GetArrayLength(env, payload);
	json = malloc(len + 1);
	(*env)->GetByteArrayRegion(env, payload, 0, len, (jbyte *) json);
	json[len] = '\0';
	if (*skip_space(json) != '{') {
		free(json);
		return NULL;
	}

	cls = (*env)->FindClass(env, "com/norvidor/bllightparse/data/LightInfo");
	info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	for (i = 0; i < LIGHT_COUNT; i++) {
		for (j = 0; j < VALUE_COUNT; j++) {
			char name[16];
			const char *value;

			snprintf(name, sizeof(name), "%s%d", VALUE_NAMES[j], i + 1);
			value = json_find(json, name);
			if (value != NULL) {
				(*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, name, "I"), json_int(value));
				present[i] = 1;
			}
		}
	}
	free(json);

	lights = (*env)->NewIntArray(env, LIGHT_COUNT);
	(*env)->SetIntArrayRegion(env, lights, 0, LIGHT_COUNT, present);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "lights", "[I"), lights);
	return info;
}
