/*
 * Drives the SDK's host activity by taking the API key, base URL and configuration preset, pushing
 * them into the repositories, building the ordered list of flow screens and then reacting to back
 * presses and toolbar changes. The view must be assigned first, then init and setData must both
 * run before onStart, because onStart reads apiKey, url, config and context. onStart configures
 * the repositories, builds the flow with initScreens, moves to the next screen and only then asks
 * for permissions. barMode is shared state: changeToolbarMode stores it and setFirstActionBarMode
 * reapplies it through changeMode.
 */
package com.sdk.getidlib.presentation.activity

import android.content.Context
import android.content.Intent
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

class GetIdPresenter(private val setupRepository: SetupRepository,
                     private val consentRepository: ConsentRepository,
                     private val flowRepository: FlowRepository,
                     private val livenessRepository: LivenessRepository,
                     private val photoRepository: PhotoRepository,
                     private val formRepository: FormRepository,
                     private val documentTypeRepository: DocumentTypeRepository,
                     private val thankYouRepository: ThankYouRepository)
    : BasePresenterImpl<GetIdContract.View>(), GetIdContract.Presenter {

    override lateinit var view: GetIdContract.View
    override var flowScreen: String? = null
    override var eventScreenName: String? = null
    /**
     * Read in setupThankYouConfig, so reaching onStart before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private lateinit var apiKey: String
    private lateinit var url: String
    private var config: ConfigurationPreset? = null
    /**
     * Stays null until changeToolbarMode sets it, and changeMode does nothing while it is null.
     */
    private var barMode: ActionBarMode? = null
    private var isContentUnderToolbar = false

    /**
     * Order matters: setupConfig filters the form fields before initScreens counts them, and
     * initScreens hands the flow to flowRepository before navigateToNextFlowScreen. The permission
     * call runs last; because of the safe calls, a null response or null sdkPermissions passes
     * nulls to both photoRepository setters.
     */
    override fun onStart() {
        setupConfig()
        setDesignColorSchema()
        initScreens()
        navigateToNextFlowScreen()

        handleRequest(requestFunction = { setupRepository.getPermissions() }) {
            photoRepository.setVideoPermission(it?.sdkPermissions?.videoRecording)
            photoRepository.setVideoDurationPermission(it?.sdkPermissions?.maxVideoDuration)
        }
    }

    override fun onStop() {
        eventsRepository.sendCommonEvent("on-stop")
        super.onStop()
    }

    /**
     * checkRelaunchApp uses view before context is stored, so view must already be assigned when
     * init is called.
     */
    override fun init(context: Context){
        checkRelaunchApp()
        this.context = context
        view.init()
    }

    override fun setData(apiKey: String, url: String, config: ConfigurationPreset?) {
        this.apiKey = apiKey
        this.url = url
        this.config = config
    }

    /**
     * A count of 1 means only the first fragment is on the stack, so back press leaves the SDK
     * instead of stepping back.
     */
    override fun backPressed(countOfFragments: Int) {
        if (countOfFragments == 1) {
            exit()
        } else {
            back()
        }
    }

    /**
     * Only reports whether the request code is 111; resultCode and data are not read.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val authRequestCode = 111
        return requestCode == authRequestCode
    }

    override fun setFirstActionBarMode() {
        changeMode()
    }

    override fun changeToolbarMode(toolbarMode: ActionBarMode) {
        barMode = toolbarMode
        isContentUnderToolbar = true
        changeMode()
    }

    override fun onClickActionMenu() {
        view.onClickActionMenu()
    }

    override fun addMetadata(version: String?, locale: Locale?) {
        setupRepository.addMetadata(version, locale)
    }

    /**
     * Every config!! throws NullPointerException if setData received a null preset.
     */
    private fun setupConfig() {
        setupRepository.setApiKey(apiKey)
        setupRepository.setBaseUrl(url)

        setupRepository.setupDesign(config!!.design)
        photoRepository.configSelfieParams(config!!.selfieConfig)
        livenessRepository.configLivenessState(config!!.livenessConfig)
        documentTypeRepository.configCountryDocument(config!!.countryDocumentConfig)

        setupThankYouConfig()
        setupFormConfig()
    }

    /**
     * Mutates the preset's thank-you object in place, filling each empty text with a localized
     * default before handing it to thankYouRepository.
     */
    private fun setupThankYouConfig() {
        config!!.thankYouConfig.apply {
            if (title.isEmpty())
                title = context.getString(R.string.thank_you)

            if (detailsText.isEmpty())
                detailsText = context.getString(R.string.verification_results)

            if (buttonTitle.isEmpty())
                buttonTitle = context.getString(R.string.done)

            thankYouRepository.configThankYouState(this)
        }
    }

    /**
     * Categories must be set before value types because setValueType reads the category. Next,
     * CUSTOM fields with no custom values are dropped, and duplicates by exact title keep the
     * first. For example, a field titled "Nickname" with no values becomes CUSTOM and is removed.
     * "Email" and "email" both survive because the titles differ. The repository is only called
     * when at least one field remains.
     */
    private fun setupFormConfig(): FormConfig {
        config!!.formConfig.apply {
            consentRepository.onUpdateShowingConsentOnForm(isNeedToShowConsentOnForm)
            formFields.forEach { setCategory(it) }
            formFields.forEach { setValueType(it) }
            formFields = formFields.filterNot { it.valueType == FormValueType.CUSTOM && it.customValues.isEmpty() }
                    .distinctBy { it.title }
            if(formFields.isNotEmpty()) formRepository.addFormFields(formFields as ArrayList<FormField>)
            return this
        }
    }

    private fun setCategory(formField: FormField) {

        // Matches the whole lowercased title, so "Date Of Birth" maps to DATE_OF_BIRTH. "date of
        // birth " with a trailing space, or any unlisted title, becomes CUSTOM.
        formField.category = when (formField.title.lowercase()) {

            "name","given names","first name" -> {
                CategoryType.FIRST_NAME
            }

            "surname", "second name", "family name", "last name" -> {
                CategoryType.LAST_NAME
            }

            "address","home address","delivery address" -> {
                CategoryType.ADDRESS
            }

            "gender", "sex" -> {
                CategoryType.SEX
            }

            "birthdate","dob" ,"date of birth","birth date" -> {
                CategoryType.DATE_OF_BIRTH
            }

            "place of birth","birth place" -> {
                CategoryType.BIRTH_PLACE
            }

            "nationality","citizenship" -> {
                CategoryType.NATIONALITY
            }

            "email","e-mail" -> {
                CategoryType.EMAIL
            }

            "personal number","personal code" -> {
                CategoryType.PERSONAL_NUMBER
            }

            else -> {
                CategoryType.CUSTOM
            }
        }
    }

    private fun setValueType(formField: FormField) {
        // Fields with custom values, or explicitly typed CUSTOM, keep their valueType. Otherwise
        // the type follows the category. For example, "DOB" becomes DATE_OF_BIRTH and then DATE,
        // and "Citizenship" becomes NATIONALITY and then COUNTRY.
        if (formField.customValues.isEmpty() && formField.valueType != FormValueType.CUSTOM) {
                formField.valueType = when(formField.category) {
                    CategoryType.FIRST_NAME, CategoryType.LAST_NAME, CategoryType.ADDRESS,
                    CategoryType.PERSONAL_NUMBER, CategoryType.EMAIL -> {
                        FormValueType.TEXT
                    }

                    CategoryType.DATE_OF_BIRTH -> {
                        FormValueType.DATE
                    }

                    CategoryType.NATIONALITY, CategoryType.BIRTH_PLACE -> {
                        FormValueType.COUNTRY
                    }

                    CategoryType.SEX -> {
                        FormValueType.SEX
                    }

                    else -> {
                        FormValueType.CUSTOM
                    }
                }
        }
    }

    private fun initScreens() {

        val screenFlowList = arrayListOf<ScreenFlowItem>()

        config?.flowItems?.forEach {screens ->

            // The form screen is skipped when all of its fields are hidden; with none configured
            // it shows the default fields
            if (screens == FlowScreens.SCREEN_FORM) {
                // This is the list already filtered and de-duplicated by setupFormConfig, not the
                // raw configured list.
                val fieldsForm = config!!.formConfig.formFields

                if (fieldsForm.isNotEmpty() && fieldsForm.count {
                            !it.isHidden
                        } <= 0)
                    return@forEach
            }
            screenFlowList.addAll(getScreenFlowItemList(screens))
        }

        config!!.flowItems?.apply {
            // indexOf returns -1 for a missing screen. The flow [CONSENT, DOCUMENT, FORM] gives 1
            // < 2, so MRZ is required. With no document screen but a form screen present, -1 is
            // smaller than any index and MRZ is also required. With neither screen, -1 < -1 is
            // false. The raw flowItems are used, so a form screen skipped above still counts.
            if (indexOf(FlowScreens.SCREEN_DOCUMENT) < indexOf(FlowScreens.SCREEN_FORM))
                documentTypeRepository.setMrzRequired(true)
        }

        flowRepository.onUpdateFlows(screenFlowList)
    }

    private fun checkRelaunchApp() {
        // A flow repository that is not in its initial state is treated as a relaunch, so leftover
        // fragments are cleared and the factory is reset before the new run.
        val isRelaunched = !flowRepository.isInitFlow()
        if (isRelaunched) {
            view.clearFragmentManager()
            GetIDFactory.onDestroy()
        }
    }

    /**
     * SCREEN_DOCUMENT expands into two consecutive entries, document type choice then document
     * photo. Every other screen maps to a single entry. The when has no else, so each new
     * FlowScreens constant needs its own branch.
     */
    private fun getScreenFlowItemList(screen: FlowScreens): ArrayList<ScreenFlowItem> {
        return when (screen) {
            FlowScreens.SCREEN_CONSENT -> arrayListOf(ScreenFlowItem(Screens.Consent.screenKey, true))
            FlowScreens.SCREEN_FORM -> arrayListOf(ScreenFlowItem(Screens.Form.screenKey, true, true))
            FlowScreens.SCREEN_DOCUMENT -> arrayListOf(ScreenFlowItem(Screens.ChooseDocumentType.screenKey, true),
                    ScreenFlowItem(Screens.PhotoDocument.screenKey, true))
            FlowScreens.SCREEN_SELFIE -> arrayListOf(ScreenFlowItem(Screens.Selfie.screenKey, true, true))
            FlowScreens.SCREEN_LIVENESS -> arrayListOf(ScreenFlowItem(Screens.LivenessCheck.screenKey, true))
            FlowScreens.SCREEN_THANKS -> arrayListOf(ScreenFlowItem(Screens.ThankYou.screenKey, true))
        }
    }

    /**
     * Any barMode not listed, including null, leaves the toolbar unchanged.
     */
    private fun changeMode() {
        when (barMode) {
            ActionBarMode.HIDE -> view.hideToolbarMode()
            ActionBarMode.BACK -> view.backToolbarMode()
            ActionBarMode.PLUS -> view.plusToolbarMode()
            ActionBarMode.DONE -> view.doneToolbarMode()
            else -> {}
        }
    }
}
