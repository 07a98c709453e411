/*
 * Provides a base screen that turns address book contacts into one list with section headers and
 * fast-scroll support. Subclasses pass loaded contacts to updateContacts, which builds a flat item
 * list in up to three blocks: recent users, Seldezo users not already shown as recent, then
 * everyone else grouped under letter headers. Each header's index in that list is stored in an
 * AddressBookSection, and AddressBookAdapter uses these to map between list positions and section
 * indexes. The shared photo manager is started in onCreate, stopped in onDestroy, and has its
 * cache resized to the screen on create and resume.
 */
package com.seldezo.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.SectionIndexer
import android.widget.TextView
import com.seldezo.R
import com.seldezo.addressbook.AddressBookContact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.platform.Utils
import com.seldezo.platform.addressbook.AddressBookPhotoManager
import com.seldezo.util.Compare
import dagger.hilt.android.AndroidEntryPoint
import java.text.Normalizer
import javax.inject.Inject

/**
 * To display address book contacts:
 *
 * 1. Inherit from this activity.
 * 2. Create a ListView in the view hierarchy
 * 3. Call updateContacts() when contact list is loaded.
 */
@AndroidEntryPoint
abstract class AddressBookActivity : Hilt_AddressBookActivity(), AddressBookListItem.ButtonClicks {

    companion object {
        /**
         * Starting cache size only; updatePhotoCacheSize replaces it in onCreate.
         */
        private const val PHOTO_CACHE_SIZE = 10
        /**
         * Section title for contacts whose display name is their first phone number.
         */
        private const val PHONE_SECTION = "#"
        private const val NON_LETTER_SECTION = "&"
    }

    @Inject lateinit var contactInfo: ContactInfoUseCase

    /**
     * Rows built by updateContacts get photos through whichever manager the caller passes in,
     * which may be this one.
     */
    protected val photoManager = AddressBookPhotoManager(PHOTO_CACHE_SIZE)

    // Override in sub-classes that have back-click event interceptors.
    open fun consumesBackPress(): Boolean {
        return false
    }

    override fun onBack() {
        // When a subclass consumes the press, super.onBack is skipped and the screen stays open.
        if (!consumesBackPress()) {
            super.onBack()
        }
    }

    override fun onInvite(contact: AddressBookContact) {
        // Part of the implementation of AddressBookListItem.ButtonClicks.
        // Derived classes may override.
    }

    override fun onResume() {
        updatePhotoCacheSize()
        super.onResume()
    }

    /**
     * A contact row was tapped. Derived classes may override.
     */
    open fun onContactSelected(contact: AddressBookContact) {
    }

    /**
     * Up was pressed; returns true when the screen handled it and stays open.
     */
    open fun onSearchBack(): Boolean = consumesBackPress()

    /**
     * The contacts permission was refused. Derived classes may override.
     */
    open fun onContactsPermissionMissing() {
    }

    open fun updateTitle() {
        title = _locale.optString("add_contact_address_book_title")
    }

    /**
     * Runs once the screen is created and its views are set up.
     */
    open fun onPostCreateUi() {
        updateTitle()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        onPostCreateUi()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only reacts when READ_CONTACTS was part of this request; a missing grant entry for it
        // counts as a refusal, since null is never PERMISSION_GRANTED.
        val index = permissions.indexOf(Manifest.permission.READ_CONTACTS)
        if ((index >= 0) && (grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED)) {
            onContactsPermissionMissing()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started before the first cache resize so the manager exists when setCacheSize runs.
        photoManager.start(_addressBookProvider.get())
        updatePhotoCacheSize()
    }

    override fun onDestroy() {
        super.onDestroy()
        photoManager.stop()
    }

    fun updateContacts(
        listView: ListView?,
        textEmpty: TextView?,
        contacts: List<AddressBookContact>,
        recentUsers: List<AddressBookContact>,
        fastScroll: Boolean,
        photoManager: AddressBookPhotoManager
    ) {
        if (listView == null) {
            return
        }
        // Taken before rebuilding so an existing AddressBookAdapter is refilled rather than
        // replaced.
        val oldAdapter = UiHelper.getListAdapter(listView)
        listView.isFastScrollEnabled = fastScroll
        listView.isFastScrollAlwaysVisible = fastScroll

        // Add contacts and sections to the listViewItems
        val listViewItems = ArrayList<ListAdapter.Item>(contacts.size)
        val sections = ArrayList<AddressBookSection>()
        val nonLetterSection = _locale.optString("address_book_contacts_fast_scroll_short_title")

        val importedContacts = ArrayList<AddressBookContact>()
        if (recentUsers.isNotEmpty()) {
            val recentFrequentName = _locale.optString("add_contact_import_recent")
            // Each section records the index its header row will occupy, because the header is
            // appended right after. Recent and Seldezo sections use the short fast-scroll title as
            // their label.
            sections.add(AddressBookSection(recentFrequentName, listViewItems.size, nonLetterSection))
            listViewItems.add(AddressBookListItem(recentFrequentName, _contactListItemDependencies.get()))
            for (contact in recentUsers) {
                val listitem = AddressBookListItem(applicationContext, contact, photoManager, _contactListItemDependencies.get())
                listitem.setButtonClicks(this)
                listViewItems.add(listitem)
                importedContacts.add(contact)
            }
        }

        val seldezoContactsName = _locale.optString("add_contact_import_seldezo")
        val filteredSeldezoContacts = ArrayList<AddressBookContact>()
        for (contact in contacts) {
            // Seldezo users already listed as recent are skipped, so no contact appears twice.
            if (contact.isOnSeldezo && (importedContacts.firstOrNull { it.isSame(contact) } == null)) {
                filteredSeldezoContacts.add(contact)
            }
        }
        if (filteredSeldezoContacts.isNotEmpty()) {
            sections.add(AddressBookSection(seldezoContactsName, listViewItems.size, nonLetterSection))
            listViewItems.add(AddressBookListItem(seldezoContactsName, _contactListItemDependencies.get()))
            for (contact in filteredSeldezoContacts) {
                val listitem = AddressBookListItem(applicationContext, contact, photoManager, _contactListItemDependencies.get())
                listitem.setButtonClicks(this)
                listViewItems.add(listitem)
            }
        }

        // Tracks the title of the last header so a new header is added only when a contact's title
        // differs from the previous contact's title. Contacts with the same title that are not
        // consecutive each get their own header.
        var section = ""
        for (contact in contacts) {
            if (contact.isOnSeldezo) continue
            val listitem = AddressBookListItem(applicationContext, contact, photoManager, _contactListItemDependencies.get())
            val newSection = getSectionTitle(listitem, section)
            // Without fastScroll the title is still tracked, but no header rows or sections are
            // added for this block.
            if (newSection != null) {
                section = newSection
                if (fastScroll) {
                    sections.add(AddressBookSection(section, listViewItems.size))
                    listViewItems.add(AddressBookListItem(section, _contactListItemDependencies.get()))
                }
            }
            listitem.setButtonClicks(this)
            listViewItems.add(listitem)
        }

        // Sections are passed in header order, so their positions ascend, which
        // getSectionForPosition relies on.
        updateAdapter(listView, textEmpty, listViewItems, oldAdapter as? AddressBookAdapter, sections.toTypedArray<AddressBookSection>())
    }

    private fun updatePhotoCacheSize() {
        val height = UiHelper.getDimensionPixelSize(this, R.dimen.contact_picture_height_large)
        // Fallback used when the large picture height resolves to zero or less.
        var size = 20
        if (height > 0) {
            // Pictures fitting along the short side of the screen, doubled
            size = ((Utils.getOrientedShortSide(this) + height - 1) * 2) / height
        }
        photoManager.setCacheSize(size)
    }

    private fun getSectionTitle(item: AddressBookListItem, currentSection: String): String? {
        val displayName = item.getDisplayName()
        // Rows without a name get no title, so they stay under the current header.
        if (displayName.isNullOrEmpty()) return null

        // A name equal to the first phone number maps to "#". Otherwise a non-letter first
        // character maps to "&", and a letter is uppercased.
        val newSection = if ((item.getAddressBookContact()?.getFirstPhone() != null) && (displayName == item.getAddressBookContact()?.getFirstPhone()))
            PHONE_SECTION
        else if (!displayName[0].isLetter())
            NON_LETTER_SECTION
        else {
            val t = Utils.toUpperCaseChars(displayName.take(1))!!
            // NFD splits accented letters into base and combining marks and the marks are
            // stripped, so "É" becomes "E" and shares the E header.
            Normalizer.normalize(t, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        }
        return if (currentSection != newSection) newSection else null
    }

    private fun updateAdapter(listView: ListView, textEmpty: TextView?, items: List<ListAdapter.Item>, adapter: AddressBookAdapter?, sections: Array<AddressBookSection>) {
        // A new adapter also gets the click listener. A reused adapter keeps the listener bound to
        // it and only has its items and sections swapped.
        if (adapter == null) {
            val newAdapter = AddressBookAdapter(sections)
            newAdapter.setItems(items)
            listView.adapter = newAdapter
            listView.setOnItemClickListener { _, _, position, _ ->
                (newAdapter.getItem(position) as? AddressBookListItem)?.getAddressBookContact()?.let { onContactSelected(it) }
            }
        } else {
            adapter.setItems(items)
            adapter.setSections(sections)
            adapter.notifyDataSetChanged()
        }

        val empty = items.isEmpty()
        if (textEmpty != null) {
            // Visibility is written only when it actually changes. The empty text and the list
            // always end up showing opposite states.
            if ((textEmpty.visibility != View.VISIBLE) && empty) {
                textEmpty.visibility = View.VISIBLE
            } else if ((textEmpty.visibility != View.GONE) && !empty) {
                textEmpty.visibility = View.GONE
            }
        }

        if ((listView.visibility != View.GONE) && empty) {
            listView.visibility = View.GONE
        } else if ((listView.visibility != View.VISIBLE) && !empty) {
            listView.visibility = View.VISIBLE
        }
    }

    class AddressBookAdapter(private var sections: Array<AddressBookSection>)
        : ListAdapter(), SectionIndexer {

        /**
         * Compares sections and plain positions by list index, so a section can be matched
         * directly against an Int position.
         */
        private val sectionComparator = Compare { lhs, rhs ->
            val left = when (lhs) {
                is AddressBookSection -> lhs.position
                is Int -> lhs
                else -> 0
            }
            val right = when (rhs) {
                is AddressBookSection -> rhs.position
                is Int -> rhs
                else -> 0
            }
            if (left == right) 0
            else if (left < right) -1
            else 1
        }

        override fun getPositionForSection(section: Int): Int {
            // Out-of-range section indexes map to the top of the list instead of throwing.
            return if ((section < 0) || (section >= sections.size)) 0 else sections[section].position
        }

        override fun getSectionForPosition(position: Int): Int {
            if (sections.isEmpty()) return 0
            // Positions at or before the first header belong to section 0, and positions after the
            // last header belong to the last section.
            if (position <= sections[0].position) return 0
            if (position > sections[sections.lastIndex].position) return sections.lastIndex

            // Finds the first section starting at or after the position, then steps back one
            // unless it starts exactly there. With sections at 0, 5 and 12, position 7 finds index
            // 2 (12) and returns 1, while position 12 returns 2.
            val nIndex = sections.indexOfFirst { sectionComparator.compare(it, position) >= 0 }
            return if (nIndex < 1) 0
                else if (nIndex > sections.size) sections.size - 1
                else if (sections[nIndex].position == position) nIndex
                else nIndex - 1
        }

        override fun getSections(): Array<AddressBookSection> {
            return sections
        }

        fun setSections(sections: Array<AddressBookSection>) {
            this.sections = sections
        }
    }

    /**
     * The fast-scroll overlay shows a section's toString, so it displays shortName, which defaults
     * to the full name.
     */
    class AddressBookSection(val name: String, val position: Int, val shortName: String = name) {
        override fun toString(): String {
            return shortName
        }
    }
}
