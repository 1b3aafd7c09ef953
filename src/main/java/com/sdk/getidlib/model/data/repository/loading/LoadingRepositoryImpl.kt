/*
 * Gathers what the setup, consent, document-type, form and photo repositories hold into one
 * enveloped application and uploads it as a multipart request. sendEnvelopedApp serializes the JWT
 * plus a UserData tree built by getEA, whose helpers each read one repository, then adds one file
 * part for each captured medium that exists. The repositories are read only when sendEnvelopedApp
 * runs, so they must already hold the user's input by then. getPhoto reads the same media getters
 * that sendEnvelopedApp has just null-checked.
 */
package com.sdk.getidlib.model.data.repository.loading

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.utils.getCurrentDateTime
import com.sdk.getidlib.app.utils.getIPAddress
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.ea.Document
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.EnvelopedApplication
import com.sdk.getidlib.model.entity.ea.Face
import com.sdk.getidlib.model.entity.ea.Field
import com.sdk.getidlib.model.entity.ea.Metadata
import com.sdk.getidlib.model.entity.ea.UserData
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import java.io.File

class LoadingRepositoryImpl(
    private val setupRepository: SetupRepository,
    private val consentRepository: ConsentRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val formRepository: FormRepository,
    private val photoRepository: PhotoRepository,
    private val networkComponent: NetworkComponent
) : LoadingRepository {

    /**
     * Builds the enveloped application and sends it together with the captured media.
     */
    override suspend fun sendEnvelopedApp(): Response<VerifyDataResponse> {
        // Pretty printing changes only the whitespace of the JSON text, not its values.
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        val ea = EnvelopedAppRequest().apply {
            jwt = networkComponent.tokenManager.getJwt()
            userData = getUserData()
        }
        // The whole application, including the JWT, travels as one JSON text part typed with
        // Const.MULTIPART_DATA.
        val eaJson = gson.toJson(ea)
        val eaRequestBody =
            eaJson.toRequestBody(Const.MULTIPART_DATA.toMediaTypeOrNull())
        // A part is built only when its file is present; otherwise null is passed to sendEA in
        // that position, so getPhoto's null throw is not reached through these checks.
        val frontPhoto =
            if (photoRepository.getFrontDocumentMedia() != null) getPhoto(PhotoEnum.FRONT) else null
        val backPhoto =
            if (photoRepository.getBackDocumentMedia() != null) getPhoto(PhotoEnum.BACK) else null
        val selfiePhoto =
            if (photoRepository.getSelfieMediaPic() != null) getPhoto(PhotoEnum.SELFIE) else null
        val selfieVideo =
            if (photoRepository.getSelfieMediaVideo() != null) getPhoto(PhotoEnum.VIDEO) else null
        return networkComponent.appService().sendEA(
            eaRequestBody,
            frontPhoto,
            backPhoto,
            selfiePhoto,
            selfieVideo
        )
    }

    /**
     * Maps a media type to its part name and content type. FRONT, BACK and SELFIE use the
     * lowercased enum name as the part name (FRONT gives "front") and JPEG. VIDEO uses
     * Const.SELFIE_VIDEO and MP4. Every part uses Const.BLOB as its filename. The file is fetched
     * again and a NullPointerException is thrown if it is null, so callers must check presence
     * first.
     */
    private fun getPhoto(photoType: PhotoEnum): MultipartBody.Part {
        return when (photoType) {
            PhotoEnum.FRONT -> {
                val docKey = PhotoEnum.FRONT.name.lowercase()
                val docValue = photoRepository.getFrontDocumentMedia() ?: throw NullPointerException()
                val requestBody = docValue.asRequestBody(Const.IMAGE_JPEG.toMediaTypeOrNull())
                MultipartBody.Part.createFormData(docKey, Const.BLOB, requestBody)
            }
            PhotoEnum.BACK -> {
                val docKey = PhotoEnum.BACK.name.lowercase()
                val docValue = photoRepository.getBackDocumentMedia() ?: throw NullPointerException()
                val requestBody = docValue.asRequestBody(Const.IMAGE_JPEG.toMediaTypeOrNull())
                MultipartBody.Part.createFormData(docKey, Const.BLOB, requestBody)
            }
            PhotoEnum.SELFIE -> {
                val selfieKey = PhotoEnum.SELFIE.name.lowercase()
                val selfieValue = photoRepository.getSelfieMediaPic() ?: throw NullPointerException()
                val requestBody = selfieValue.asRequestBody(Const.IMAGE_JPEG.toMediaTypeOrNull())
                MultipartBody.Part.createFormData(selfieKey, Const.BLOB, requestBody)
            }
            PhotoEnum.VIDEO -> {
                val videoKey = Const.SELFIE_VIDEO
                val videoValue = photoRepository.getSelfieMediaVideo() ?: throw NullPointerException()
                val requestBody = videoValue.asRequestBody(Const.VIDEO_MP4.toMediaTypeOrNull())
                MultipartBody.Part.createFormData(videoKey, Const.BLOB, requestBody)
            }
        }
    }

    private fun getUserData(): UserData {
        return UserData(null, getEA())
    }

    /**
     * Each section is rebuilt from the repositories on every call, so the request reflects their
     * state at send time.
     */
    private fun getEA(): EnvelopedApplication {
        return EnvelopedApplication().apply {
            metadata = getMetaData()
            fields = getFields()
            documents = getDocuments()
            faces = getFaces()
        }
    }

    private fun getMetaData(): Metadata {
        val ipAddress = getIPAddress()
        val currentDateTime = getCurrentDateTime()
        // The platform name is fixed rather than read from setup.
        val sdkName = "android"
        val locale = setupRepository.getLocale()
        val sdkVersion = setupRepository.getSdkVersion()
        return Metadata(ipAddress, sdkName, currentDateTime, sdkVersion, locale)
    }

    /**
     * Output order is consent first, then the visible form fields, then the hidden fields. A
     * visible field is dropped only when it is both optional and empty. A required empty field is
     * still sent with an empty value. Hidden fields are added without filtering.
     */
    private fun getFields(): List<Field> {
        val fields: MutableList<Field> = ArrayList()

        // add consent
        val consentValue = consentRepository.getCheckBoxConsentState()
        // The consent state is sent as the text "true" or "false" under the type "boolean".
        fields.add(Field("boolean", "consent", consentValue.toString()))

        // add fields, skipping optional ones left empty
        val formFields =
            arrayListOf<FormField>().apply {
                addAll(formRepository.getFormFields().filterNot {
                    it.value.isEmpty() && it.isOptional
                })
                if (formRepository.getHiddenFields().isNotEmpty()) {
                    addAll(formRepository.getHiddenFields())
                }
            }

        for (formField in formFields) {
            // Both TEXT and CUSTOM are sent as "string". The when is exhaustive, so a new
            // FormValueType constant will not compile until it is mapped here.
            val valueType = when (formField.valueType) {
                FormValueType.TEXT -> "string"
                FormValueType.SEX -> "sex"
                FormValueType.DATE -> "date"
                FormValueType.COUNTRY -> "country"
                FormValueType.CUSTOM -> "string"
            }
            fields.add(Field(valueType, formField.name, formField.value))
        }
        return fields
    }

    /**
     * Always returns exactly one document, which holds the selected country's code and the name of
     * the selected document.
     */
    private fun getDocuments(): List<Document> {
        val documents: MutableList<Document> = ArrayList()
        val document = Document().apply {
            issuingCountry = documentTypeRepository.getCountry().countryCode
            documentType = documentTypeRepository.getDocument().name
        }
        documents.add(document)
        return documents
    }


    /**
     * Holds at most one face, keyed "selfie" and pointing to the same file that sendEnvelopedApp
     * uploads as the selfie part. The list is empty when no selfie picture exists.
     */
    private fun getFaces(): List<Face> {
        val faces: MutableList<Face> = ArrayList()
        val selfie: File? = photoRepository.getSelfieMediaPic()
        if (selfie != null) {
            val selfieKey = PhotoEnum.SELFIE.name.lowercase()
            val face = Face(selfieKey, arrayListOf(selfie))
            faces.add(face)
        }
        return faces
    }
}
