/*
 * Shows a registration or profile form, pre-filled from values stored in PrefsHelper. Pressing the
 * register button checks the fields in a fixed order, and the first failure stops the check. When
 * every check passes, it sends an update-user request through OtpRequest, tagged 2, with this
 * fragment as listener. A successful reply for tag 2 stores login state, name, mobile, category
 * and the part-locator flag, then opens MainActivity and finishes the task's activities. Failures
 * come back through onMessage as a toast.
 */
package com.calnera.kunalsingh.customersupport.fragment_classes;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.api.OtpRequest;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechButton;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechEditText;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechTextView;
import com.calnera.kunalsingh.customersupport.controller.BaseApiController;
import com.calnera.kunalsingh.customersupport.fragment_drawer.MainActivity;
import com.calnera.kunalsingh.customersupport.util.AppUtils;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;
import com.calnera.kunalsingh.customersupport.util.QueryBuilder;

public class RegisterFragment extends Fragment implements View.OnClickListener, OtpRequest.OtpResponseListener {
    View rootView;
    HiTechEditText nameEditText;
    HiTechEditText mobileEditText;
    HiTechEditText emailEditText;
    HiTechEditText establishmentEditText;
    HiTechEditText cityEditText;
    HiTechEditText addressEditText;
    Spinner userCategorySpinner;
    HiTechTextView termsTextView;
    CheckBox termsCheckBox;
    HiTechButton registerButton;
    private String[] userCategories;
    OtpRequest serviceRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView=inflater.inflate(R.layout.activity_register_new_user,container,false);
        // Index 0 is a placeholder. onClick rejects it by comparing text, so changing this string
        // means changing that comparison too.
        userCategories = new String[]{"Select User Category", "Customer", "Retailer"};
        nameEditText=rootView.findViewById(R.id.edtTxtUserName);
        userCategorySpinner = rootView.findViewById(R.id.spinerUserCategiry);
        mobileEditText=rootView.findViewById(R.id.edtTxtUserMobile);
        emailEditText=rootView.findViewById(R.id.edtTxtUserEmail);
        establishmentEditText=rootView.findViewById(R.id.edtTxtEstablishmentName);
        cityEditText=rootView.findViewById(R.id.edtTxtCity);
        addressEditText=rootView.findViewById(R.id.edtTxtAddress);
        termsTextView=rootView.findViewById(R.id.tvTermsCond);
        termsCheckBox=rootView.findViewById(R.id.chkTerms);
        registerButton=rootView.findViewById(R.id.btnRegister);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, userCategories);
        userCategorySpinner.setAdapter(adapter);
        // Maps the stored category to a spinner position, ignoring case. For example, a stored
        // "retailer" selects 2, and any other value selects the placeholder. The stored value must
        // not be null, since equalsIgnoreCase is called on it.
        if(PrefsHelper.getUserCategory(getActivity()).equalsIgnoreCase("Customer")){
            userCategorySpinner.setSelection(1);
        }else if(PrefsHelper.getUserCategory(getActivity()).equalsIgnoreCase("Retailer")) {
            userCategorySpinner.setSelection(2);
        }else{
            userCategorySpinner.setSelection(0);
        }
        nameEditText.setText(PrefsHelper.getUserName(getActivity()));
        mobileEditText.setText(PrefsHelper.getUserMobile(getActivity()));
        // These three calls make the pre-filled mobile number editable by touch.
        mobileEditText.setFocusable(true);
        mobileEditText.setClickable(true);
        mobileEditText.setFocusableInTouchMode(true);
        emailEditText.setText(PrefsHelper.getUserEmail(getActivity()));
        establishmentEditText.setText(PrefsHelper.getEstablishmentName(getActivity()));
        cityEditText.setText(PrefsHelper.getUserCity(getActivity()));
        addressEditText.setText(PrefsHelper.getUserAddress(getActivity()));
        // Only the register button is routed to onClick.
        registerButton.setOnClickListener(this);
        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResult(int responseType, String message, Object object) {
        // 2 is the response type of the update user request sent in onClick
        if (responseType==2){
            // Reached only after the server accepted the update; the logged-in flag is set before
            // the profile values are stored.
            PrefsHelper.setLoggedIn(getActivity(),true);
            String userName=nameEditText.getText().toString().trim();
            // The stored name has all whitespace removed, while the request carried the trimmed
            // name with its inner spaces. For example, "Ab Cd" is sent but "AbCd" is stored.
            userName=userName.replaceAll("\\s+", "");
            PrefsHelper.setUserName(getActivity(),userName);
            PrefsHelper.setUserMobile(getActivity(),mobileEditText.getText().toString().trim());
            AppUtils.showToast(getActivity(),message);
            // "Customer" turns on the part-locator flag, which makes the contact page send an
            // empty username. Any other selection is stored as "Retailer"; the placeholder cannot
            // reach this point because onClick blocks it.
            if(userCategorySpinner.getSelectedItem().toString().equalsIgnoreCase("Customer")){
                PrefsHelper.setPartLocator(getActivity(),true);
                PrefsHelper.setUserCategory(getActivity(),"Customer");
            }else{
                PrefsHelper.setPartLocator(getActivity(),false);
                PrefsHelper.setUserCategory(getActivity(),"Retailer");
            }
            // Navigate to home activity
            startActivity(new Intent(getActivity(), MainActivity.class));
            // Finishes this activity and those below it in the task with the same affinity, so
            // Back does not return to the form.
            getActivity().finishAffinity();
        }
    }
    @Override
    public void onMessage(String message, int statusCode, BaseApiController.ErrorType errorType) {
        // No fields or stored values change on failure, so the user can correct the form and press
        // again.
        AppUtils.showToast(getActivity(),message);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnRegister){
            // Checks run in this order: category, name, mobile empty, mobile length, city, email,
            // terms. For example, a mobile of "98765" trims to length 5, fails the 10-digit check
            // and shows a toast. Name and city are tested for emptiness on the raw text, while the
            // values sent are trimmed.
            if(!userCategorySpinner.getSelectedItem().toString().equalsIgnoreCase("Select User Category")) {
                if (nameEditText.getText().toString().equalsIgnoreCase("")) {
                    nameEditText.setError("This field is mandatory");
                    nameEditText.requestFocus();
                } else if (mobileEditText.getText().toString().equalsIgnoreCase(""))  {
                    mobileEditText.setError("This field is mandatory");
                    mobileEditText.requestFocus();
                } else if (mobileEditText.getText().toString().trim().length() != 10) {
                    AppUtils.showToast(getActivity(),"Enter valid mobile number.");
                } else if (cityEditText.getText().toString().equalsIgnoreCase(""))  {
                    cityEditText.setError("This field is mandatory");
                    cityEditText.requestFocus();
                } else if (AppUtils.isValidEmail(emailEditText.getText().toString().trim())) {
                    if (termsCheckBox.isChecked()) {
                        // A new request object is made on each valid tap. The 2 passed here comes
                        // back as responseType in onResult, which acts only on 2.
                        serviceRequest = new OtpRequest();
                        serviceRequest.send(getActivity(), QueryBuilder.getInstance().getUpdateUserUrl(), QueryBuilder.getInstance().buildUpdateUserQuery(getActivity(), nameEditText.getText().toString().trim(),
                                mobileEditText.getText().toString().trim(), userCategorySpinner.getSelectedItem().toString().trim(), emailEditText.getText().toString().trim(), establishmentEditText.getText().toString().trim(),
                                "", cityEditText.getText().toString().trim(), addressEditText.getText().toString().trim()), this, 2, true);
                    } else {
                        AppUtils.showToast(getActivity(),"Please check terms and condition");
                    }
                } else {
                    AppUtils.showToast(getActivity(),"Enter valid email ID");
                }
            }else {
                AppUtils.showToast(getActivity(),"Please select user category.");
            }
        }
    }
}
