/*
 * Shows every phone contact as a two-line row of name and number. It uses the shared
 * ContactsHelper singleton to fill its selected-contact map, copies that map into rows, and then
 * clears it again.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.helper.ContactsHelper;
import com.dorlevel.zhenzheng.model.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：列出手机中的联系人（名称、号码）
 */
public class CallAddressBookFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_call_address_book, container, false);
		view.findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		// 空输入匹配所有联系人
		ContactsHelper.getInstance().parseT9InputSearchContacts("");
		List<Map<String, String>> data = new ArrayList<>();
		// The rows copy the name and number strings, so the clear below does not empty the list
		// that is shown.
		for (Contacts contacts : ContactsHelper.getInstance().getSelectedContacts().values()) {
			Map<String, String> row = new HashMap<>();
			row.put("name", contacts.getName());
			row.put("phone", contacts.getPhoneNumber());
			data.add(row);
		}
		// Clearing after the copy leaves the singleton's selection empty for whoever uses it next.
		ContactsHelper.getInstance().clearSelectedContacts();
		ListView listView = (ListView) view.findViewById(R.id.listV_address_book);
		// When there are no contacts, the list shows the empty-text view instead of a blank area.
		listView.setEmptyView(view.findViewById(R.id.txtV_address_book_empty));
		listView.setAdapter(new SimpleAdapter(getActivity(), data, android.R.layout.simple_list_item_2,
				new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2}));
		return view;
	}
}
