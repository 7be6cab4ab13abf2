/*
 * Stand-in for the native PDF engine library "gpluscore" (System.loadLibrary("gpluscore")).
 * Only JNI plumbing: every J2N_ native of the app's classes (PageView, J2NComm, attachments.Portfolio,
 * boatab.annotations.AnnotationsPanel) hands its arguments on to the static Java method of the same
 * name in gpluscore.PdfEngine (stubs/java), which does the work with Apache PDFBox. Instance natives
 * pass their object first; the static J2NComm.J2N_getFileInfo passes only its arguments.
 */
#include <jni.h>

static jclass engine;
static jmethodID ids[74];

static const char *const names[][2] = {
	{"J2N_openDocument", "(Ljava/lang/Object;JLjava/lang/String;Ljava/lang/String;IZZZ)J"},
	{"J2N_closeDocument", "(Ljava/lang/Object;JJZ)V"},
	{"J2N_getSecurity", "(Ljava/lang/Object;J)I"},
	{"J2N_setOpenPassword", "(Ljava/lang/Object;JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z"},
	{"J2N_clearOpenPassword", "(Ljava/lang/Object;JLjava/lang/String;)Z"},
	{"J2N_sizeChanged", "(Ljava/lang/Object;JII)V"},
	{"J2N_trackText", "(Ljava/lang/Object;JIIIII)V"},
	{"J2N_selTextGetInfo", "(Ljava/lang/Object;J)Ljava/lang/Object;"},
	{"J2N_testNullMessage", "(Ljava/lang/Object;J)V"},
	{"J2N_searchExit", "(Ljava/lang/Object;J)V"},
	{"J2N_trackTextEnd", "(Ljava/lang/Object;JI)V"},
	{"J2N_gotoPage", "(Ljava/lang/Object;JI)V"},
	{"J2N_rotate", "(Ljava/lang/Object;JI)V"},
	{"J2N_clearSelection", "(Ljava/lang/Object;J)V"},
	{"J2N_createAVWindow", "(Ljava/lang/Object;FJJZ)J"},
	{"J2N_destroyAVWindow", "(Ljava/lang/Object;J)V"},
	{"J2N_gotoAnnot", "(Ljava/lang/Object;JIJJ)V"},
	{"J2N_freeTextCreate", "(Ljava/lang/Object;JIIILjava/lang/String;I)Ljava/lang/Object;"},
	{"J2N_freeTextSetFontSize", "(Ljava/lang/Object;JIJJD)V"},
	{"J2N_noteCreate", "(Ljava/lang/Object;JIIILjava/lang/String;)Ljava/lang/Object;"},
	{"J2N_hasAttachments", "(Ljava/lang/Object;J)Z"},
	{"J2N_save", "(Ljava/lang/Object;J)V"},
	{"J2N_selTextCreateAnnot", "(Ljava/lang/Object;JIDI)V"},
	{"J2N_drawtoolAnnotCreate", "(Ljava/lang/Object;JIIIFF[Ljava/lang/Object;)Ljava/lang/Object;"},
	{"J2N_drawtoolAnnotUpdate", "(Ljava/lang/Object;JIJJILjava/lang/String;DDIIII[Ljava/lang/Object;)V"},
	{"J2N_drawtoolAnnotMove", "(Ljava/lang/Object;JIJJIIII[Ljava/lang/Object;)V"},
	{"J2N_isDocModified", "(Ljava/lang/Object;J)Z"},
	{"J2N_getOutlines", "(Ljava/lang/Object;JJJ)[Ljava/lang/Object;"},
	{"J2N_bookmarkPerform", "(Ljava/lang/Object;JJJ)V"},
	{"J2N_bookmarkRename", "(Ljava/lang/Object;JJJLjava/lang/String;)V"},
	{"J2N_bookmarkDelete", "(Ljava/lang/Object;J[J[J)V"},
	{"J2N_getBookmarks", "(Ljava/lang/Object;J)[Ljava/lang/Object;"},
	{"J2N_hasSignatureInDoc", "(Ljava/lang/Object;J)Z"},
	{"J2N_paintRect", "(Ljava/lang/Object;JLjava/lang/Object;IIIIIZZ)I"},
	{"J2N_paintScreenRect", "(Ljava/lang/Object;JLjava/lang/Object;)V"},
	{"J2N_bookmarkNew", "(Ljava/lang/Object;JLjava/lang/String;IIFFFFF)V"},
	{"J2N_zoomIn", "(Ljava/lang/Object;J)V"},
	{"J2N_zoomOut", "(Ljava/lang/Object;J)V"},
	{"J2N_setZoom", "(Ljava/lang/Object;JFFF)V"},
	{"J2N_setViewMode", "(Ljava/lang/Object;JI)V"},
	{"J2N_doubleTapZoom", "(Ljava/lang/Object;JFFF)V"},
	{"J2N_setNightMode", "(Ljava/lang/Object;JZ)V"},
	{"J2N_search", "(Ljava/lang/Object;JLjava/lang/String;I)Z"},
	{"J2N_searchCancel", "(Ljava/lang/Object;JZ)V"},
	{"J2N_doLongPress", "(Ljava/lang/Object;JIII)Z"},
	{"J2N_searchShowResults", "(Ljava/lang/Object;JI[Ljava/lang/Object;)V"},
	{"J2N_isPortfolio", "(Ljava/lang/Object;J)Z"},
	{"J2N_fitCurve", "(Ljava/lang/Object;J[Ljava/lang/Object;)[Ljava/lang/Object;"},
	{"J2N_doClick", "(Ljava/lang/Object;JIIII)Z"},
	{"J2N_markupTextSelect", "(Ljava/lang/Object;JIII)Z"},
	{"J2N_paintPageInSingleMode", "(Ljava/lang/Object;JLjava/lang/Object;IIIIIFZZ)I"},
	{"J2N_performOtherAction", "(Ljava/lang/Object;JJJ)V"},
	{"J2N_getActionInfo", "(Ljava/lang/Object;JJ)Ljava/lang/Object;"},
	{"J2N_getPageViewDestInfo", "(Ljava/lang/Object;JI)Ljava/lang/Object;"},
	{"J2N_openPortfolioAttach", "(Ljava/lang/Object;JLjava/lang/String;Ljava/lang/String;I)Z"},
	{"J2N_saveAs", "(Ljava/lang/Object;JLjava/lang/String;)Z"},
	{"J2N_hitTest", "(Ljava/lang/Object;JIII)Z"},
	{"J2N_setHighlightOptions", "(Ljava/lang/Object;JZZ)V"},
	{"J2N_annotDelete", "(Ljava/lang/Object;JIJJ)Z"},
	{"J2N_annotGetInfo", "(Ljava/lang/Object;JIJJ)Ljava/lang/Object;"},
	{"J2N_annotSetOpacity", "(Ljava/lang/Object;JIJJD)V"},
	{"J2N_annotSetColor", "(Ljava/lang/Object;JIJJI)V"},
	{"J2N_annotSetBorderWidth", "(Ljava/lang/Object;JIJJD)V"},
	{"J2N_annotMove", "(Ljava/lang/Object;JIJJIIII)V"},
	{"J2N_annotResize", "(Ljava/lang/Object;JIJJIIII)V"},
	{"J2N_annotSetContents", "(Ljava/lang/Object;JIJJLjava/lang/String;)V"},
	{"J2N_scrollTo", "(Ljava/lang/Object;JII)V"},
	{"J2N_getFileInfo", "(JLjava/lang/Object;)Z"},
	{"J2N_getFilesInPortfolio", "(Ljava/lang/Object;J)[Ljava/lang/Object;"},
	{"J2N_getAttachmentsInDoc", "(Ljava/lang/Object;J)[Ljava/lang/Object;"},
	{"J2N_changeDirectory", "(Ljava/lang/Object;JLjava/lang/String;)Z"},
	{"J2N_getCurrentDirectory", "(Ljava/lang/Object;J)Ljava/lang/String;"},
	{"J2N_getAnnotations", "(Ljava/lang/Object;JLjava/lang/Object;)[Ljava/lang/Object;"},
	{"J2N_cleanAllAnnots", "(Ljava/lang/Object;JLjava/lang/Object;)Z"},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	jclass cls;
	unsigned i;

	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	/* Found through the class loader of the class that loads this library. */
	cls = (*env)->FindClass(env, "gpluscore/PdfEngine");
	if (cls == NULL)
		return JNI_ERR;
	engine = (*env)->NewGlobalRef(env, cls);
	for (i = 0; i < sizeof(names) / sizeof(names[0]); i++) {
		ids[i] = (*env)->GetStaticMethodID(env, engine, names[i][0], names[i][1]);
		if (ids[i] == NULL)
			return JNI_ERR;
	}
	return JNI_VERSION_1_6;
}

JNIEXPORT jlong JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1openDocument(JNIEnv *env, jobject self, jlong view, jstring path, jstring password, jint openMode, jboolean isAttachment, jboolean returnByteArray, jboolean isInternalView)
{
	return (*env)->CallStaticLongMethod(env, engine, ids[0], self, view, path, password, openMode, isAttachment, returnByteArray, isInternalView);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1closeDocument(JNIEnv *env, jobject self, jlong view, jlong docHandle, jboolean save)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[1], self, view, docHandle, save);
}

JNIEXPORT jint JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1getSecurity(JNIEnv *env, jobject self, jlong docHandle)
{
	return (*env)->CallStaticIntMethod(env, engine, ids[2], self, docHandle);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1setOpenPassword(JNIEnv *env, jobject self, jlong docHandle, jstring password, jstring userPwd, jstring ownerPwd)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[3], self, docHandle, password, userPwd, ownerPwd);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1clearOpenPassword(JNIEnv *env, jobject self, jlong docHandle, jstring password)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[4], self, docHandle, password);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1sizeChanged(JNIEnv *env, jobject self, jlong docHandle, jint w, jint h)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[5], self, docHandle, w, h);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1trackText(JNIEnv *env, jobject self, jlong docHandle, jint x, jint y, jint lineCount, jint direction, jint mode)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[6], self, docHandle, x, y, lineCount, direction, mode);
}

JNIEXPORT jobject JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1selTextGetInfo(JNIEnv *env, jobject self, jlong docHandle)
{
	return (*env)->CallStaticObjectMethod(env, engine, ids[7], self, docHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1testNullMessage(JNIEnv *env, jobject self, jlong docHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[8], self, docHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1searchExit(JNIEnv *env, jobject self, jlong docHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[9], self, docHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1trackTextEnd(JNIEnv *env, jobject self, jlong docHandle, jint mode)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[10], self, docHandle, mode);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1gotoPage(JNIEnv *env, jobject self, jlong docHandle, jint pageno)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[11], self, docHandle, pageno);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1rotate(JNIEnv *env, jobject self, jlong docHandle, jint angle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[12], self, docHandle, angle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1clearSelection(JNIEnv *env, jobject self, jlong docHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[13], self, docHandle);
}

JNIEXPORT jlong JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1createAVWindow(JNIEnv *env, jobject self, jfloat scale, jlong docHandle, jlong callback, jboolean flag)
{
	return (*env)->CallStaticLongMethod(env, engine, ids[14], self, scale, docHandle, callback, flag);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1destroyAVWindow(JNIEnv *env, jobject self, jlong docHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[15], self, docHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1gotoAnnot(JNIEnv *env, jobject self, jlong docHandle, jint pageNo, jlong annotHandle, jlong linkHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[16], self, docHandle, pageNo, annotHandle, linkHandle);
}

JNIEXPORT jobject JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1freeTextCreate(JNIEnv *env, jobject self, jlong docHandle, jint pageNo, jint x, jint y, jstring text, jint color)
{
	return (*env)->CallStaticObjectMethod(env, engine, ids[17], self, docHandle, pageNo, x, y, text, color);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1freeTextSetFontSize(JNIEnv *env, jobject self, jlong docHandle, jint pageNo, jlong annotHandle, jlong textHandle, jdouble fontSize)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[18], self, docHandle, pageNo, annotHandle, textHandle, fontSize);
}

JNIEXPORT jobject JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1noteCreate(JNIEnv *env, jobject self, jlong docHandle, jint pageNo, jint x, jint y, jstring text)
{
	return (*env)->CallStaticObjectMethod(env, engine, ids[19], self, docHandle, pageNo, x, y, text);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1hasAttachments(JNIEnv *env, jobject self, jlong docHandle)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[20], self, docHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1save(JNIEnv *env, jobject self, jlong docHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[21], self, docHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1selTextCreateAnnot(JNIEnv *env, jobject self, jlong docHandle, jint pageNo, jdouble opacity, jint color)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[22], self, docHandle, pageNo, opacity, color);
}

JNIEXPORT jobject JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1drawtoolAnnotCreate(JNIEnv *env, jobject self, jlong docHandle, jint pageNo, jint x, jint y, jfloat scaleX, jfloat scaleY, jobjectArray points)
{
	return (*env)->CallStaticObjectMethod(env, engine, ids[23], self, docHandle, pageNo, x, y, scaleX, scaleY, points);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1drawtoolAnnotUpdate(JNIEnv *env, jobject self, jlong docHandle, jint opacityType, jlong pageNo, jlong annotHandle, jint color, jstring text, jdouble linew, jdouble pos1, jint pos2, jint pos3, jint pos4, jint pos5, jobjectArray points)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[24], self, docHandle, opacityType, pageNo, annotHandle, color, text, linew, pos1, pos2, pos3, pos4, pos5, points);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1drawtoolAnnotMove(JNIEnv *env, jobject self, jlong docHandle, jint x, jlong pageNo, jlong annotHandle, jint offsetX, jint offsetY, jint width, jint height, jobjectArray pointArray)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[25], self, docHandle, x, pageNo, annotHandle, offsetX, offsetY, width, height, pointArray);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1isDocModified(JNIEnv *env, jobject self, jlong docHandle)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[26], self, docHandle);
}

JNIEXPORT jobjectArray JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1getOutlines(JNIEnv *env, jobject self, jlong docHandle, jlong nodeHandle, jlong nodeIndex)
{
	return (jobjectArray)(*env)->CallStaticObjectMethod(env, engine, ids[27], self, docHandle, nodeHandle, nodeIndex);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1bookmarkPerform(JNIEnv *env, jobject self, jlong docHandle, jlong pageNo, jlong nodeHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[28], self, docHandle, pageNo, nodeHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1bookmarkRename(JNIEnv *env, jobject self, jlong docHandle, jlong flags, jlong linkHandle, jstring text)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[29], self, docHandle, flags, linkHandle, text);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1bookmarkDelete(JNIEnv *env, jobject self, jlong docHandle, jlongArray handles, jlongArray pageNos)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[30], self, docHandle, handles, pageNos);
}

JNIEXPORT jobjectArray JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1getBookmarks(JNIEnv *env, jobject self, jlong docHandle)
{
	return (jobjectArray)(*env)->CallStaticObjectMethod(env, engine, ids[31], self, docHandle);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1hasSignatureInDoc(JNIEnv *env, jobject self, jlong docHandle)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[32], self, docHandle);
}

JNIEXPORT jint JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1paintRect(JNIEnv *env, jobject self, jlong docHandle, jobject pageLayout, jint pageNo, jint left, jint top, jint right, jint bottom, jboolean isDraft, jboolean isInteractive)
{
	return (*env)->CallStaticIntMethod(env, engine, ids[33], self, docHandle, pageLayout, pageNo, left, top, right, bottom, isDraft, isInteractive);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1paintScreenRect(JNIEnv *env, jobject self, jlong docHandle, jobject pageLayout)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[34], self, docHandle, pageLayout);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1bookmarkNew(JNIEnv *env, jobject self, jlong docHandle, jstring pageNo, jint linkHandle, jint offsetX, jfloat offsetY, jfloat zoom, jfloat rotation, jfloat scale, jfloat param8)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[35], self, docHandle, pageNo, linkHandle, offsetX, offsetY, zoom, rotation, scale, param8);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1zoomIn(JNIEnv *env, jobject self, jlong docHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[36], self, docHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1zoomOut(JNIEnv *env, jobject self, jlong docHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[37], self, docHandle);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1setZoom(JNIEnv *env, jobject self, jlong docHandle, jfloat zoom, jfloat cx, jfloat cy)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[38], self, docHandle, zoom, cx, cy);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1setViewMode(JNIEnv *env, jobject self, jlong docHandle, jint viewMode)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[39], self, docHandle, viewMode);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1doubleTapZoom(JNIEnv *env, jobject self, jlong docHandle, jfloat x, jfloat y, jfloat zoom)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[40], self, docHandle, x, y, zoom);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1setNightMode(JNIEnv *env, jobject self, jlong docHandle, jboolean enable)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[41], self, docHandle, enable);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1search(JNIEnv *env, jobject self, jlong docHandle, jstring query, jint searchParams)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[42], self, docHandle, query, searchParams);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1searchCancel(JNIEnv *env, jobject self, jlong docHandle, jboolean cancel)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[43], self, docHandle, cancel);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1doLongPress(JNIEnv *env, jobject self, jlong docHandle, jint x, jint y, jint pageNo)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[44], self, docHandle, x, y, pageNo);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1searchShowResults(JNIEnv *env, jobject self, jlong docHandle, jint pageNo, jobjectArray results)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[45], self, docHandle, pageNo, results);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1isPortfolio(JNIEnv *env, jobject self, jlong docHandle)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[46], self, docHandle);
}

JNIEXPORT jobjectArray JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1fitCurve(JNIEnv *env, jobject self, jlong docHandle, jobjectArray points)
{
	return (jobjectArray)(*env)->CallStaticObjectMethod(env, engine, ids[47], self, docHandle, points);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1doClick(JNIEnv *env, jobject self, jlong docHandle, jint x, jint y, jint pageNo, jint clickCount)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[48], self, docHandle, x, y, pageNo, clickCount);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1markupTextSelect(JNIEnv *env, jobject self, jlong docHandle, jint x, jint y, jint direction)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[49], self, docHandle, x, y, direction);
}

JNIEXPORT jint JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1paintPageInSingleMode(JNIEnv *env, jobject self, jlong docHandle, jobject pageLayout, jint pageIndex, jint offset, jint width, jint height, jint flags, jfloat zoom, jboolean isDraft, jboolean isInteractive)
{
	return (*env)->CallStaticIntMethod(env, engine, ids[50], self, docHandle, pageLayout, pageIndex, offset, width, height, flags, zoom, isDraft, isInteractive);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1performOtherAction(JNIEnv *env, jobject self, jlong docHandle, jlong nodeHandle, jlong linkHandle)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[51], self, docHandle, nodeHandle, linkHandle);
}

JNIEXPORT jobject JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1getActionInfo(JNIEnv *env, jobject self, jlong docHandle, jlong nodeHandle)
{
	return (*env)->CallStaticObjectMethod(env, engine, ids[52], self, docHandle, nodeHandle);
}

JNIEXPORT jobject JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1getPageViewDestInfo(JNIEnv *env, jobject self, jlong docHandle, jint pageNo)
{
	return (*env)->CallStaticObjectMethod(env, engine, ids[53], self, docHandle, pageNo);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1openPortfolioAttach(JNIEnv *env, jobject self, jlong docHandle, jstring path, jstring name, jint size)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[54], self, docHandle, path, name, size);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1saveAs(JNIEnv *env, jobject self, jlong docHandle, jstring path)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[55], self, docHandle, path);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1hitTest(JNIEnv *env, jobject self, jlong docHandle, jint x, jint y, jint pageNo)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[56], self, docHandle, x, y, pageNo);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1setHighlightOptions(JNIEnv *env, jobject self, jlong docHandle, jboolean flag, jboolean isPrint)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[57], self, docHandle, flag, isPrint);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1annotDelete(JNIEnv *env, jobject self, jlong docHandle, jint pageNo, jlong annotIndex, jlong annotHandle)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[58], self, docHandle, pageNo, annotIndex, annotHandle);
}

JNIEXPORT jobject JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1annotGetInfo(JNIEnv *env, jobject self, jlong docHandle, jint viewIndex, jlong pageIndex, jlong annotIndex)
{
	return (*env)->CallStaticObjectMethod(env, engine, ids[59], self, docHandle, viewIndex, pageIndex, annotIndex);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1annotSetOpacity(JNIEnv *env, jobject self, jlong docHandle, jint viewIndex, jlong pageIndex, jlong annotIndex, jdouble opacity)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[60], self, docHandle, viewIndex, pageIndex, annotIndex, opacity);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1annotSetColor(JNIEnv *env, jobject self, jlong docHandle, jint viewIndex, jlong pageIndex, jlong annotIndex, jint color)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[61], self, docHandle, viewIndex, pageIndex, annotIndex, color);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1annotSetBorderWidth(JNIEnv *env, jobject self, jlong docHandle, jint viewIndex, jlong pageIndex, jlong annotIndex, jdouble borderWidth)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[62], self, docHandle, viewIndex, pageIndex, annotIndex, borderWidth);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1annotMove(JNIEnv *env, jobject self, jlong docHandle, jint viewIndex, jlong pageIndex, jlong annotIndex, jint x, jint y, jint width, jint height)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[63], self, docHandle, viewIndex, pageIndex, annotIndex, x, y, width, height);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1annotResize(JNIEnv *env, jobject self, jlong docHandle, jint viewIndex, jlong pageIndex, jlong annotIndex, jint left, jint top, jint right, jint bottom)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[64], self, docHandle, viewIndex, pageIndex, annotIndex, left, top, right, bottom);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1annotSetContents(JNIEnv *env, jobject self, jlong docHandle, jint pageLayout, jlong pageNo, jlong annotHandle, jstring linkAction)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[65], self, docHandle, pageLayout, pageNo, annotHandle, linkAction);
}

JNIEXPORT void JNICALL Java_com_velvivex_Gaaiho_Reader_PageView_J2N_1scrollTo(JNIEnv *env, jobject self, jlong docHandle, jint x, jint y)
{
	(*env)->CallStaticVoidMethod(env, engine, ids[66], self, docHandle, x, y);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_J2NComm_J2N_1getFileInfo(JNIEnv *env, jclass cls, jlong docHandle, jobject fileInfo)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[67], docHandle, fileInfo);
}

JNIEXPORT jobjectArray JNICALL Java_com_velvivex_Gaaiho_Reader_attachments_Portfolio_J2N_1getFilesInPortfolio(JNIEnv *env, jobject self, jlong handle)
{
	return (jobjectArray)(*env)->CallStaticObjectMethod(env, engine, ids[68], self, handle);
}

JNIEXPORT jobjectArray JNICALL Java_com_velvivex_Gaaiho_Reader_attachments_Portfolio_J2N_1getAttachmentsInDoc(JNIEnv *env, jobject self, jlong handle)
{
	return (jobjectArray)(*env)->CallStaticObjectMethod(env, engine, ids[69], self, handle);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_attachments_Portfolio_J2N_1changeDirectory(JNIEnv *env, jobject self, jlong handle, jstring subDir)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[70], self, handle, subDir);
}

JNIEXPORT jstring JNICALL Java_com_velvivex_Gaaiho_Reader_attachments_Portfolio_J2N_1getCurrentDirectory(JNIEnv *env, jobject self, jlong handle)
{
	return (jstring)(*env)->CallStaticObjectMethod(env, engine, ids[71], self, handle);
}

JNIEXPORT jobjectArray JNICALL Java_com_velvivex_Gaaiho_Reader_boatab_annotations_AnnotationsPanel_J2N_1getAnnotations(JNIEnv *env, jobject self, jlong parameter, jobject cbk)
{
	return (jobjectArray)(*env)->CallStaticObjectMethod(env, engine, ids[72], self, parameter, cbk);
}

JNIEXPORT jboolean JNICALL Java_com_velvivex_Gaaiho_Reader_boatab_annotations_AnnotationsPanel_J2N_1cleanAllAnnots(JNIEnv *env, jobject self, jlong parameter, jobject cbk)
{
	return (*env)->CallStaticBooleanMethod(env, engine, ids[73], self, parameter, cbk);
}
