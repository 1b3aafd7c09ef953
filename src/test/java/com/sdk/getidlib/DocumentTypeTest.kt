/*
 * Checks the document type screen under a German locale. It covers country names in the phone's
 * language, the preselected phone country, dropping the chosen document when the country changes,
 * and the country and document type sent to the server. The second test calls
 * DocumentTypeRepositoryImpl directly through a hand-built NetworkComponent aimed at the stub
 * server. It checks how the country list is filtered, translated and sorted, and what happens with
 * an answer that has no data.
 */
package com.sdk.getidlib

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepositoryImpl
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import stubserver.VerificationServer
import java.nio.file.Files
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class DocumentTypeTest : FlowTestBase() {

    @Test
    fun countriesInPhoneLanguageChosenCountryAndDocumentAreUploaded() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        startFlow(ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_DOCUMENT, FlowScreens.SCREEN_THANKS)))
        val screen = shownScreen<ChoosingDocumentTypeFragment>()!!.view!!
        val spinner = screen.findViewById<Spinner>(R.id.spCountry)
        val documents = screen.findViewById<RadioGroup>(R.id.rgDocuments)
        val agree = screen.findViewById<Button>(R.id.btnAgree)
        fun shownDocuments() = (0 until documents.childCount).map { (documents.getChildAt(it) as RadioButton).text.toString() }
        // More than one entry means the list has loaded beyond its empty first entry.
        waitFor("countries") { spinner.count > 1 }

        // The empty first entry stays on top, and the rest are sorted by their German names.
        assertEquals(listOf("", "Deutschland", "Estland", "Polen", "Thailand", "Vereinigtes Königreich"),
            (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // The phone's country comes chosen, its documents shown, none of them chosen yet.
        assertEquals("Deutschland", spinner.selectedItem)
        assertEquals(listOf("ID card", "Passport"), shownDocuments())
        assertFalse(agree.isEnabled)
        documents.getChildAt(0).performClick()
        assertTrue(agree.isEnabled)

        // Another country drops the chosen document.
        spinner.setSelection(3)
        // Poland's documents come in a different order from Germany's.
        waitFor("documents of Poland") { shownDocuments() == listOf("Passport", "ID card") }
        assertFalse(agree.isEnabled)
        documents.getChildAt(0).performClick()
        assertTrue(agree.isEnabled)

        agree.performClick()
        waitFor("photo screen") { shownScreen<PhotoDocumentFragment>() != null }
        val photo = shownScreen<PhotoDocumentFragment>()!!
        // A bitmap is handed to the presenter directly, so no camera result is needed.
        photo.presenter.onPictureTaken(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), app)
        photo.view!!.findViewById<View>(R.id.tvUsePhoto).performClick()
        waitFor("upload") { server.applications().isNotEmpty() }
        // Spaces are removed so the match ignores the JSON's formatting.
        val sent = server.applications()[0].resolve("application.json").toFile().readText().replace(" ", "")
        assertTrue(sent, "\"issuingCountry\":\"PL\"" in sent && "\"documentType\":\"Passport\"" in sent)
    }

    @Test
    fun configKeepsListedCountriesByCodeOrNameWithListedDocumentsThenTranslatesAndSorts() {
        // Countries are listed by code or by English name, mixed together; document types are
        // listed by name.
        val state = AppDocumentTypeState().apply {
            countryDocumentConfig = CountryDocumentConfig(
                acceptableCountries = listOf("EE", "DE", "United Kingdom", "TH"),
                acceptableDocumentTypes = listOf("Residence permit", "ID card", "Driving licence")
            )
        }
        val network = object : NetworkComponent {
            override val tokenManager get() = TODO()
            override fun appService(): AppService =
                Retrofit.Builder().baseUrl(server.url()).build().create(AppService::class.java)
            override fun appJwtService() = appService()
            override fun changeBaseUrl() {}
        }
        // Each country is flattened to name:documents, so one list comparison checks the filter,
        // the translation and the sort together.
        val countries = runBlocking { DocumentTypeRepositoryImpl(state, network).getCountries(Locale.GERMAN) }!!
            .data!!.countries!!.map { c -> c.name + ":" + c.documents!!.joinToString("|") { it.name!! } }

        // Poland is absent because it is not listed. Each country keeps only the listed types,
        // shown in alphabetical order rather than the configured one.
        assertEquals(listOf("Deutschland:ID card", "Estland:Driving licence|ID card", "Thailand:Driving licence",
            "Vereinigtes Königreich:Driving licence|Residence permit"), countries)

        // An answer without data gives no countries, and nothing is kept.
        server.stop()
        // The server is restarted with a documents file that holds only an empty JSON object.
        server = VerificationServer.start(settings().apply { documentsFile = Files.write(Files.createTempFile("documents", ".json"), "{}".toByteArray()) })
        val empty = AppDocumentTypeState()
        // dataCountry is checked on a fresh state, so only this call could have set it.
        assertNull(runBlocking { DocumentTypeRepositoryImpl(empty, network).getCountries(Locale.GERMAN) }!!.data)
        assertNull(empty.dataCountry)
    }
}
