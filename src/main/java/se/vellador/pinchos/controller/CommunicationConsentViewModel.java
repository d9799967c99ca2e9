/*
 * View model for a communication-consent form. It holds the agree choice and three channel choices
 * as LiveData, which checkbox listeners update. The labels and field ids are read from a
 * CommunicationConsentForm supplied through its setter. submitData turns the current choices into
 * a map keyed by the form's field ids and runs an UpdateUserMetaTask with the caller's success and
 * failure callbacks. Because the map keys come from the form, the form has to be set before
 * submitData is called.
 */
package se.vellador.pinchos.controller;

import android.app.Application;
import android.widget.CompoundButton;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.vellador.pinchos.enduserclient.model.CommunicationConsentForm;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.util.GetUtils;

public class CommunicationConsentViewModel extends AndroidViewModel
{
	public MutableLiveData<Boolean> hasAgreedToCommunications;
	public MutableLiveData<Boolean> viaPush;
	public MutableLiveData<Boolean> viaSms;
	public MutableLiveData<Boolean> viaEmail;

	private CommunicationConsentForm communicationConsentForm;

	public CommunicationConsentViewModel(Application application)
	{
		super(application);
		// Agreement starts unchecked, while all three channels start checked.
		hasAgreedToCommunications = new MutableLiveData<>(false);
		viaPush = new MutableLiveData<>(true);
		viaSms = new MutableLiveData<>(true);
		viaEmail = new MutableLiveData<>(true);
	}

	private Map<String, Object> getValidatedData()
	{
		Map<String, Object> validMeta = new HashMap<>();
		// postValue applies its value asynchronously on the main thread. A toggle made just before
		// submitting may therefore not be visible here yet.
		Boolean hasAgreedToCommunications = this.hasAgreedToCommunications.getValue();

		// The agreement flag is always sent, even when it is false.
		validMeta.put(getAgreeToCommunicationId(), hasAgreedToCommunications);
		// The channel values are added only after agreement. For example, with agreement false the
		// map holds a single entry, and with it true it holds four.
		if (hasAgreedToCommunications) {
			validMeta.put(getViaPushId(), this.viaPush.getValue());
			validMeta.put(getViaSmsId(), this.viaSms.getValue());
			validMeta.put(getViaEmailId(), this.viaEmail.getValue());
		}

		return validMeta;
	}

	public void submitData(UpdateUserMetaTask.Success success, UpdateUserMetaTask.Failure failure)
	{
		UpdateUserMetaTask updateUserMetaTask = new UpdateUserMetaTask(getValidatedData(), success, failure);
		// The success and failure callbacks are passed to the task, so the result is reported to
		// the caller through them.
		Runner.run(updateUserMetaTask);
	}

	public void setCommunicationConsentForm(CommunicationConsentForm communicationConsentForm)
	{
		this.communicationConsentForm = communicationConsentForm;
	}

	public void updateAgreeToCommunications(CompoundButton buttonView, boolean isChecked)
	{
		// The signature matches CompoundButton.OnCheckedChangeListener, so this method can be
		// bound directly as a listener. buttonView is ignored.
		this.hasAgreedToCommunications.postValue(isChecked);
	}

	public void updateViaPush(CompoundButton buttonView, boolean isChecked)
	{
		this.viaPush.postValue(isChecked);
	}

	public void updateViaSms(CompoundButton buttonView, boolean isChecked)
	{
		this.viaSms.postValue(isChecked);
	}

	public void updateViaEmail(CompoundButton buttonView, boolean isChecked)
	{
		this.viaEmail.postValue(isChecked);
	}

	public String getAgreeToCommunicationText()
	{
		// Each text and id getter reads one field of the current form.
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getAgreeToCommunicationText);
	}

	public String getViaPushText()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getViaPushText);
	}

	public String getViaSmsText()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getViaSmsText);
	}

	public String getViaEmailText()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getViaEmailText);
	}

	public String getAgreeToCommunicationId()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getAgreeToCommunicationId);
	}

	public String getViaPushId()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getViaPushId);
	}

	public String getViaSmsId()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getViaSmsId);
	}

	public String getViaEmailId()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getViaEmailId);
	}

	public String getTitle()
	{
		// The title and subtitle are read through the form's header. The submit and skip titles
		// are read through its footer.
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getHeader, Form.Header::getTitle);
	}

	public String getSubtitle()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getHeader, Form.Header::getSubtitle);
	}

	public String getNotifyText()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getNotifyText);
	}

	public String getSubmitTitle()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getFooter,  Form.Footer::getSubmitTitle);
	}

	public String getSkipTitle()
	{
		return GetUtils.get(communicationConsentForm, CommunicationConsentForm::getFooter,  Form.Footer::getSkipTitle);
	}
}
