package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.utils.ContactReader;
import com.fenvinex.ezhan.resident.utils.ContactReader.ContactEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the phone's contacts for the invite-by-phone list: sorted rows with a header row before
 * each initial letter (A-Z, then anything else under "#"); sectionsOffset maps a letter to its header's
 * position.
 */
public class ContactsLoader extends BaseLoader {

    public List<ContactEntry> contacts = new ArrayList<ContactEntry>();
    public Map<String, Integer> sectionsOffset = new HashMap<String, Integer>();

    public ContactsLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int command) {
        // Grouping assumes readContacts returns entries ordered by sort key. An entry whose letter
        // already has a header is appended at the end, not under that header.
        List<ContactEntry> sorted = ContactReader.readContacts(context);
        List<ContactEntry> rows = new ArrayList<ContactEntry>();
        List<ContactEntry> others = new ArrayList<ContactEntry>();
        Map<String, Integer> offsets = new HashMap<String, Integer>();
        for (ContactEntry entry : sorted) {
            String letter = sectionOf(entry.getSortKey());
            if ("#".equals(letter)) {
                others.add(entry);
                continue;
            }
            if (!offsets.containsKey(letter)) {
                // Stores the header's own row index. For example, header A at 0 with three A
                // entries puts header B at 4.
                offsets.put(letter, rows.size());
                rows.add(ContactEntry.header(letter));
            }
            rows.add(entry);
        }
        // Names that start with no letter A-Z come last, under "#".
        if (!others.isEmpty()) {
            offsets.put("#", rows.size());
            rows.add(ContactEntry.header("#"));
            rows.addAll(others);
        }
        // Both fields are replaced at the end, never filled in place.
        contacts = rows;
        sectionsOffset = offsets;
        result = new ResultException(ResultException.ErrorCode.SUCCESS);
    }

    /**
     * An empty key, a digit or a non-Latin first character gives "#", and lowercase is
     * upper-cased: "zhang" gives "Z", "1ab" gives "#". A null key throws NullPointerException.
     */
    static String sectionOf(String sortKey) {
        char c = sortKey.isEmpty() ? '#' : Character.toUpperCase(sortKey.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
