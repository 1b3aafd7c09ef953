/*
 * Country and document picker. The spinner lists an empty entry followed by the country names, and
 * its picks go to the presenter by name. Documents are shown as radio buttons that are rebuilt on
 * every redraw. The presenter is bound, given the device locale and then started, in that order.
 */
package com.sdk.getidlib.ui.features.document_type

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.ui.global.BaseFragment
import java.util.Locale

class ChoosingDocumentTypeFragment : BaseFragment<ChoosingDocumentTypeContract.Presenter>(), ChoosingDocumentTypeContract.View {

    override val layoutRes = R.layout.fragment_choosing_document_type

    override val presenter: ChoosingDocumentTypeContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.choosingDocumentType()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<Spinner>(R.id.spCountry).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The first choice is empty: no country chosen.
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
                if (position > 0) presenter.selectedCountry(parent.getItemAtPosition(position) as String)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        view!!.findViewById<Button>(R.id.btnAgree).setOnClickListener { presenter.onClickAgree() }
        presenter.run {
            setView(this@ChoosingDocumentTypeFragment)
            // The locale must be in place before onStart, which uses it to load the countries and
            // pick the default.
            setPhoneLocale(Locale.getDefault())
            onStart()
        }
    }

    override fun showDropDownView(currentCountry: FormField) {
        view!!.findViewById<TextView>(R.id.tvCountryTitle).text = currentCountry.title
        view!!.findViewById<Spinner>(R.id.spCountry).run {
            // The empty value "" maps to position 0, the blank entry.
            @Suppress("UNCHECKED_CAST")
            setSelection((adapter as ArrayAdapter<String>).getPosition(currentCountry.value))
        }
    }

    override fun setCountriesDropDown(countryList: ArrayList<String>) {
        view!!.findViewById<Spinner>(R.id.spCountry).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, listOf("") + countryList).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
    }

    override fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document) {
        val group = view!!.findViewById<RadioGroup>(R.id.rgDocuments)
        // The presenter redraws after every pick, so the old buttons are removed first to avoid
        // duplicates.
        group.removeAllViews()
        documentList.forEach { document ->
            group.addView(RadioButton(requireContext()).apply {
                // Each button gets its own id so the RadioGroup can keep only one checked.
                id = View.generateViewId()
                text = document.name
                // Buttons are matched by name only. If the selected document has no name, only a
                // document without a name is checked.
                isChecked = document.name == selectedDocument.name
                // The presenter stores the document and redraws, which rebuilds this group.
                setOnClickListener { presenter.selectedDocument(document.name!!) }
            })
        }
    }

    override fun screenDescriptionContent(descriptionResId: Int?) {
        view!!.findViewById<TextView>(R.id.tvDescription).run {
            // A null resource hides the description, and any other value sets the text and shows
            // it.
            if (descriptionResId == null) gone() else { setText(descriptionResId); show() }
        }
    }

    override fun changeAcceptButtonState(isActive: Boolean) {
        view!!.findViewById<Button>(R.id.btnAgree).isEnabled = isActive
    }
}
