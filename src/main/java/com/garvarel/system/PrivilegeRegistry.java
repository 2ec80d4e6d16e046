/*
 * Builds a fixed catalogue of named privilege owners once, when the class is initialized. Each
 * owner is built from a raw list of TablePrivilege entries, and each entry pairs a name with one
 * of select, insert, update or delete; admin alone is a PrivilegeGroup holding an AdminPrivilege.
 * The static block fills one list per owner and wraps it in a PrivilegeSet or PrivilegeGroup.
 * Several lists start from or embed the entries of an earlier list, so the block's statement order
 * matters. At the end the block gathers 46 owners into allGroups and 47 into defaultGroups, with
 * defaultGroup present only in the latter. render reads allGroups to produce a plain-text listing
 * of owner names, and nothing in the class changes the static state after initialization.
 */
package com.garvarel.system;

import java.util.ArrayList;

/**
 * Only static members are declared here. Owners held in public final fields can be used directly.
 * The private non-final owners are reachable from outside only as elements of allGroups and
 * defaultGroups.
 */
public final class PrivilegeRegistry {
    /**
     * admin is the only owner built as a PrivilegeGroup rather than a PrivilegeSet. Its list holds
     * a single AdminPrivilege and no TablePrivilege entries.
     */
    public static final PrivilegeOwner admin;
    public static final PrivilegeOwner profile;
    /**
     * defaultGroup is never added to allGroups, so render never lists it. It appears only as the
     * first element of defaultGroups. Its 39 entries are mostly select on lookup names, plus full
     * or partial write access on several system_user_* names and on system_data.
     */
    public static final PrivilegeOwner defaultGroup;
    public static final PrivilegeOwner accountAll;
    public static final PrivilegeOwner accountExpense;
    public static final PrivilegeOwner accountManual;
    public static final PrivilegeOwner accountPayment;
    public static final PrivilegeOwner accountAsset;
    /**
     * account holds 17 select-only entries. The static block reuses them as a block inside six
     * other owners: accountAsset, accountExpense, accountManual, accountPayment, sales and
     * purchase.
     */
    public static final PrivilegeOwner account;
    public static final PrivilegeOwner purchase;
    public static final PrivilegeOwner sales;
    public static final PrivilegeOwner appointment;
    public static final PrivilegeOwner warehouse;
    public static final PrivilegeOwner warehouseAll;
    public static final PrivilegeOwner productAll;
    public static final PrivilegeOwner contactAll;
    public static final PrivilegeOwner contactExtra;
    public static final PrivilegeOwner contactCreate;
    public static final PrivilegeOwner message;
    /**
     * file and the other private static fields without final are each assigned exactly once, in
     * the static block. The compiler does not check that they are assigned before they are read.
     * If one of these assignments were moved below the allGroups step, null would be stored in
     * allGroups and defaultGroups instead of the owner.
     */
    private static PrivilegeOwner file;
    private static PrivilegeOwner fileUser;
    public static final PrivilegeOwner anotherUser;
    private static PrivilegeOwner userSelect;
    public static final PrivilegeOwner medicalAll;
    public static final PrivilegeOwner medical;
    private static PrivilegeOwner hrAll;
    private static PrivilegeOwner hr;
    /**
     * Because these public fields are final, the static block must assign each of them exactly
     * once. The compiler also rejects reading one by simple name in the block before its
     * assignment. That check is what keeps the ordering of the collection steps at the end of the
     * block correct for these fields.
     */
    public static final PrivilegeOwner voidGroup;
    public static final PrivilegeOwner correction;
    public static final PrivilegeOwner print;
    public static final PrivilegeOwner printModule;
    public static final PrivilegeOwner override;
    public static final PrivilegeOwner report1;
    public static final PrivilegeOwner report2;
    private static PrivilegeOwner report3;
    private static PrivilegeOwner extension;
    public static final PrivilegeOwner code;
    public static final PrivilegeOwner codeAll;
    private static PrivilegeOwner external;
    private static PrivilegeOwner store;
    private static PrivilegeOwner storeAll;
    private static PrivilegeOwner pos;
    private static PrivilegeOwner posAll;
    public static final PrivilegeOwner export;
    private static PrivilegeOwner importGroup;
    public static final PrivilegeOwner log;
    private static PrivilegeOwner game;
    /**
     * List of every registered owner except defaultGroup, in the order added at the end of the
     * static block: 46 entries. render and defaultGroups both iterate it, so its order is their
     * order. Every element must be a PrivilegeOwner, or the typed loops throw ClassCastException.
     */
    public static final ArrayList<PrivilegeOwner> allGroups;
    /**
     * defaultGroups is filled once, at the end of the static block: defaultGroup first, then the
     * 46 elements of allGroups in their order, for 47 in total. It is a separate list holding the
     * same owner references. Later changes made to allGroups through its public reference
     * therefore do not show up here, and changes here do not reach allGroups.
     */
    public static final ArrayList<PrivilegeOwner> defaultGroups;

    /**
     * These raw lists hold each owner's entries, and only the static block reads them. Each list
     * is filled completely before it is passed to its owner's constructor and is only read
     * afterwards, so the result does not depend on whether a constructor copies its list or keeps
     * it. Because the lists are untyped, the copy loops cast each element to Privilege. Any other
     * element type would throw ClassCastException and stop class initialization.
     */
    private static ArrayList adminList;
    private static ArrayList profileList;
    private static ArrayList defaultList;
    private static ArrayList accountAllList;
    private static ArrayList accountExpenseList;
    private static ArrayList accountManualList;
    private static ArrayList accountPaymentList;
    private static ArrayList accountAssetList;
    private static ArrayList accountList;
    private static ArrayList purchaseList;
    private static ArrayList salesList;
    private static ArrayList appointmentList;
    private static ArrayList warehouseList;
    private static ArrayList warehouseAllList;
    private static ArrayList productAllList;
    private static ArrayList contactAllList;
    private static ArrayList contactExtraList;
    private static ArrayList contactCreateList;
    private static ArrayList messageList;
    private static ArrayList fileList;
    private static ArrayList fileUserList;
    private static ArrayList anotherUserList;
    private static ArrayList userSelectList;
    private static ArrayList medicalAllList;
    private static ArrayList medicalList;
    private static ArrayList hrAllList;
    private static ArrayList hrList;

    /**
     * Each of these five lists holds exactly one select entry on its own single name.
     */
    private static ArrayList voidList;
    private static ArrayList correctionList;
    private static ArrayList printList;
    private static ArrayList printModuleList;
    private static ArrayList overrideList;

    /**
     * The report lists form a chain: report2List begins with report1List's entries and report3List
     * begins with report2List's. An entry added to report1List therefore reaches all three owners,
     * as long as it is added before the copies are made.
     */
    private static ArrayList report1List;
    private static ArrayList report2List;
    private static ArrayList report3List;
    private static ArrayList extensionList;
    private static ArrayList codeList;
    private static ArrayList codeAllList;
    private static ArrayList externalList;

    /**
     * store and pos follow the same pattern. The plain list grants only select on one name, and
     * the "All" list grants select, insert, update and delete on that same name. The "All" list is
     * written out in full rather than copied from the plain one.
     */
    private static ArrayList storeList;
    private static ArrayList storeAllList;
    private static ArrayList posList;
    private static ArrayList posAllList;
    private static ArrayList exportList;
    private static ArrayList importList;
    private static ArrayList logList;
    private static ArrayList gameList;

    static {
        // admin is built first, and nothing later in the block reads adminList. Moving this step
        // within the block only matters relative to the allGroups step at the end.
        adminList = new ArrayList();
        adminList.add(new AdminPrivilege());
        admin = new PrivilegeGroup("admin", adminList);

        // userSelect and anotherUser each grant a single select, on system_contact_privilege and
        // system_contact_privilege_2 respectively.
        userSelectList = new ArrayList();
        userSelectList.add(new TablePrivilege("system_contact_privilege", "select"));
        userSelect = new PrivilegeSet("user/select", userSelectList);

        anotherUserList = new ArrayList();
        anotherUserList.add(new TablePrivilege("system_contact_privilege_2", "select"));
        anotherUser = new PrivilegeSet("user/another", anotherUserList);

        // This is the recurring four-line shape of select, insert, update and delete on one name.
        // fileUser uses it for system_user_file and file uses it for system_file, so each of the
        // two lists has 4 entries.
        fileUserList = new ArrayList();
        fileUserList.add(new TablePrivilege("system_user_file", "select"));
        fileUserList.add(new TablePrivilege("system_user_file", "insert"));
        fileUserList.add(new TablePrivilege("system_user_file", "update"));
        fileUserList.add(new TablePrivilege("system_user_file", "delete"));
        fileUser = new PrivilegeSet("file/user", fileUserList);

        fileList = new ArrayList();
        fileList.add(new TablePrivilege("system_file", "select"));
        fileList.add(new TablePrivilege("system_file", "insert"));
        fileList.add(new TablePrivilege("system_file", "update"));
        fileList.add(new TablePrivilege("system_file", "delete"));
        file = new PrivilegeSet("file", fileList);

        // message has 9 entries: all four actions on system_message and on system_message_user,
        // plus select on system_log. log grants that same select on system_log as well.
        messageList = new ArrayList();
        messageList.add(new TablePrivilege("system_message", "select"));
        messageList.add(new TablePrivilege("system_message", "insert"));
        messageList.add(new TablePrivilege("system_message", "update"));
        messageList.add(new TablePrivilege("system_message", "delete"));
        messageList.add(new TablePrivilege("system_message_user", "select"));
        messageList.add(new TablePrivilege("system_message_user", "insert"));
        messageList.add(new TablePrivilege("system_message_user", "update"));
        messageList.add(new TablePrivilege("system_message_user", "delete"));
        messageList.add(new TablePrivilege("system_log", "select"));
        message = new PrivilegeSet("message", messageList);

        // The default list has 39 entries. It grants select on shared product, warehouse, contact
        // and category names, so owners such as productAll and warehouseAll add write actions on
        // top of reads already present here. On system_message_user it grants select, insert and
        // update but not delete. On system_user_history it grants select, insert and delete but
        // not update. On system_log it grants only insert.
        defaultList = new ArrayList();
        defaultList.add(new TablePrivilege("extra_order_type", "select"));
        defaultList.add(new TablePrivilege("extra_order_action", "select"));
        defaultList.add(new TablePrivilege("extra_order_reference", "select"));
        defaultList.add(new TablePrivilege("system_config", "select"));
        defaultList.add(new TablePrivilege("system_user_config", "select"));
        defaultList.add(new TablePrivilege("system_user_config", "insert"));
        defaultList.add(new TablePrivilege("system_user_config", "update"));
        defaultList.add(new TablePrivilege("system_user_config", "delete"));
        defaultList.add(new TablePrivilege("system_user_category", "select"));
        defaultList.add(new TablePrivilege("system_user_category_detail", "select"));
        defaultList.add(new TablePrivilege("system_message", "select"));
        defaultList.add(new TablePrivilege("system_message_user", "select"));
        defaultList.add(new TablePrivilege("system_message_user", "insert"));
        defaultList.add(new TablePrivilege("system_message_user", "update"));
        defaultList.add(new TablePrivilege("system_user_history", "select"));
        defaultList.add(new TablePrivilege("system_user_history", "insert"));
        defaultList.add(new TablePrivilege("system_user_history", "delete"));
        defaultList.add(new TablePrivilege("system_user_document", "select"));
        defaultList.add(new TablePrivilege("system_user_document", "insert"));
        defaultList.add(new TablePrivilege("system_user_document", "update"));
        defaultList.add(new TablePrivilege("system_user_document", "delete"));
        defaultList.add(new TablePrivilege("system_user_data", "select"));
        defaultList.add(new TablePrivilege("system_user_data", "insert"));
        defaultList.add(new TablePrivilege("system_user_data", "update"));
        defaultList.add(new TablePrivilege("system_user_data", "delete"));
        defaultList.add(new TablePrivilege("system_data", "select"));
        defaultList.add(new TablePrivilege("system_data", "insert"));
        defaultList.add(new TablePrivilege("system_data", "update"));
        defaultList.add(new TablePrivilege("system_data", "delete"));
        defaultList.add(new TablePrivilege("system_log", "insert"));
        defaultList.add(new TablePrivilege("contact_category", "select"));
        defaultList.add(new TablePrivilege("system_contact", "select"));
        defaultList.add(new TablePrivilege("product_category", "select"));
        defaultList.add(new TablePrivilege("product_product", "select"));
        defaultList.add(new TablePrivilege("product_kit", "select"));
        defaultList.add(new TablePrivilege("product_cost", "select"));
        defaultList.add(new TablePrivilege("warehouse_warehouse", "select"));
        defaultList.add(new TablePrivilege("warehouse_stock", "select"));
        defaultList.add(new TablePrivilege("human_resource_category", "select"));
        defaultGroup = new PrivilegeSet("default", defaultList);

        // profile and contactCreate each hold one entry on system_contact: update for profile and
        // insert for contactCreate. contactAll grants all four actions on both system_contact and
        // system_contact_file, for 8 entries.
        profileList = new ArrayList();
        profileList.add(new TablePrivilege("system_contact", "update"));
        profile = new PrivilegeSet("profile", profileList);

        contactCreateList = new ArrayList();
        contactCreateList.add(new TablePrivilege("system_contact", "insert"));
        contactCreate = new PrivilegeSet("contact/create", contactCreateList);

        contactAllList = new ArrayList();
        contactAllList.add(new TablePrivilege("system_contact", "select"));
        contactAllList.add(new TablePrivilege("system_contact", "insert"));
        contactAllList.add(new TablePrivilege("system_contact", "update"));
        contactAllList.add(new TablePrivilege("system_contact", "delete"));
        contactAllList.add(new TablePrivilege("system_contact_file", "select"));
        contactAllList.add(new TablePrivilege("system_contact_file", "insert"));
        contactAllList.add(new TablePrivilege("system_contact_file", "update"));
        contactAllList.add(new TablePrivilege("system_contact_file", "delete"));
        contactAll = new PrivilegeSet("contact/all", contactAllList);

        // contactExtra must be built after contactAllList is complete, because it starts from
        // those 8 entries. It then adds four entries for system_contact_extra, for 12 in total.
        contactExtraList = new ArrayList();
        for (int i = 0; i < contactAllList.size(); i++) {
            // The loop adds the same Privilege objects that contactAllList holds rather than new
            // ones, so both owners' lists share those instances.
            Privilege p = (Privilege) contactAllList.get(i);
            contactExtraList.add(p);
        }
        contactExtraList.add(new TablePrivilege("system_contact_extra", "select"));
        contactExtraList.add(new TablePrivilege("system_contact_extra", "insert"));
        contactExtraList.add(new TablePrivilege("system_contact_extra", "update"));
        contactExtraList.add(new TablePrivilege("system_contact_extra", "delete"));
        contactExtra = new PrivilegeSet("contact/extra", contactExtraList);

        // These 17 select entries, one per account or journal name, are appended as a block by six
        // later lists. This step must therefore stay above all of those loops, or they would copy
        // a list that is empty or incomplete.
        accountList = new ArrayList();
        accountList.add(new TablePrivilege("account_account", "select"));
        accountList.add(new TablePrivilege("account_related", "select"));
        accountList.add(new TablePrivilege("account_config", "select"));
        accountList.add(new TablePrivilege("account_expense", "select"));
        accountList.add(new TablePrivilege("account_income", "select"));
        accountList.add(new TablePrivilege("account_manual", "select"));
        accountList.add(new TablePrivilege("account_asset", "select"));
        accountList.add(new TablePrivilege("account_asset_depreciation", "select"));
        accountList.add(new TablePrivilege("journal_journal", "select"));
        accountList.add(new TablePrivilege("journal_helper", "select"));
        accountList.add(new TablePrivilege("journal_income_payment", "select"));
        accountList.add(new TablePrivilege("account_voucher", "select"));
        accountList.add(new TablePrivilege("account_voucher_line", "select"));
        accountList.add(new TablePrivilege("account_voucher_payment", "select"));
        accountList.add(new TablePrivilege("account_voucher_payment_line", "select"));
        accountList.add(new TablePrivilege("account_closing", "select"));
        accountList.add(new TablePrivilege("account_helper", "select"));
        account = new PrivilegeSet("account", accountList);

        // accountAsset starts with 16 entries of its own, four actions each on account_asset,
        // account_asset_depreciation, journal_journal and journal_helper. It then appends
        // accountList's 17, giving 33 entries.
        accountAssetList = new ArrayList();
        accountAssetList.add(new TablePrivilege("account_asset", "select"));
        accountAssetList.add(new TablePrivilege("account_asset", "insert"));
        accountAssetList.add(new TablePrivilege("account_asset", "update"));
        accountAssetList.add(new TablePrivilege("account_asset", "delete"));
        accountAssetList.add(new TablePrivilege("account_asset_depreciation", "select"));
        accountAssetList.add(new TablePrivilege("account_asset_depreciation", "insert"));
        accountAssetList.add(new TablePrivilege("account_asset_depreciation", "update"));
        accountAssetList.add(new TablePrivilege("account_asset_depreciation", "delete"));
        accountAssetList.add(new TablePrivilege("journal_journal", "select"));
        accountAssetList.add(new TablePrivilege("journal_journal", "insert"));
        accountAssetList.add(new TablePrivilege("journal_journal", "update"));
        accountAssetList.add(new TablePrivilege("journal_journal", "delete"));
        accountAssetList.add(new TablePrivilege("journal_helper", "select"));
        accountAssetList.add(new TablePrivilege("journal_helper", "insert"));
        accountAssetList.add(new TablePrivilege("journal_helper", "update"));
        accountAssetList.add(new TablePrivilege("journal_helper", "delete"));
        // The loop appends accountList's entries after the owner's own entries. The resulting
        // order is the 16 specific entries, then the 17 shared select entries.
        for (int i = 0; i < accountList.size(); i++) {
            Privilege p = (Privilege) accountList.get(i);
            accountAssetList.add(p);
        }
        accountAsset = new PrivilegeSet("account/asset", accountAssetList);

        // accountExpense has the same shape with account_expense in place of the asset names. That
        // is 12 own entries plus 17 copied, giving 29.
        accountExpenseList = new ArrayList();
        accountExpenseList.add(new TablePrivilege("account_expense", "select"));
        accountExpenseList.add(new TablePrivilege("account_expense", "insert"));
        accountExpenseList.add(new TablePrivilege("account_expense", "update"));
        accountExpenseList.add(new TablePrivilege("account_expense", "delete"));
        accountExpenseList.add(new TablePrivilege("journal_journal", "select"));
        accountExpenseList.add(new TablePrivilege("journal_journal", "insert"));
        accountExpenseList.add(new TablePrivilege("journal_journal", "update"));
        accountExpenseList.add(new TablePrivilege("journal_journal", "delete"));
        accountExpenseList.add(new TablePrivilege("journal_helper", "select"));
        accountExpenseList.add(new TablePrivilege("journal_helper", "insert"));
        accountExpenseList.add(new TablePrivilege("journal_helper", "update"));
        accountExpenseList.add(new TablePrivilege("journal_helper", "delete"));
        for (int i = 0; i < accountList.size(); i++) {
            Privilege p = (Privilege) accountList.get(i);
            accountExpenseList.add(p);
        }
        accountExpense = new PrivilegeSet("account/expense", accountExpenseList);

        // accountManual mirrors accountExpense but is centred on account_manual: 12 own entries
        // plus accountList's 17, giving 29 entries.
        accountManualList = new ArrayList();
        accountManualList.add(new TablePrivilege("account_manual", "select"));
        accountManualList.add(new TablePrivilege("account_manual", "insert"));
        accountManualList.add(new TablePrivilege("account_manual", "update"));
        accountManualList.add(new TablePrivilege("account_manual", "delete"));
        accountManualList.add(new TablePrivilege("journal_journal", "select"));
        accountManualList.add(new TablePrivilege("journal_journal", "insert"));
        accountManualList.add(new TablePrivilege("journal_journal", "update"));
        accountManualList.add(new TablePrivilege("journal_journal", "delete"));
        accountManualList.add(new TablePrivilege("journal_helper", "select"));
        accountManualList.add(new TablePrivilege("journal_helper", "insert"));
        accountManualList.add(new TablePrivilege("journal_helper", "update"));
        accountManualList.add(new TablePrivilege("journal_helper", "delete"));
        for (int i = 0; i < accountList.size(); i++) {
            Privilege p = (Privilege) accountList.get(i);
            accountManualList.add(p);
        }
        accountManual = new PrivilegeSet("account/manual", accountManualList);

        // accountPayment has the largest own block of the account owners. Eight names with four
        // actions each make 32 entries, covering income, the journals, income payments and the
        // four voucher names. With accountList's 17 appended it has 49 entries.
        accountPaymentList = new ArrayList();
        accountPaymentList.add(new TablePrivilege("account_income", "select"));
        accountPaymentList.add(new TablePrivilege("account_income", "insert"));
        accountPaymentList.add(new TablePrivilege("account_income", "update"));
        accountPaymentList.add(new TablePrivilege("account_income", "delete"));
        accountPaymentList.add(new TablePrivilege("journal_journal", "select"));
        accountPaymentList.add(new TablePrivilege("journal_journal", "insert"));
        accountPaymentList.add(new TablePrivilege("journal_journal", "update"));
        accountPaymentList.add(new TablePrivilege("journal_journal", "delete"));
        accountPaymentList.add(new TablePrivilege("journal_helper", "select"));
        accountPaymentList.add(new TablePrivilege("journal_helper", "insert"));
        accountPaymentList.add(new TablePrivilege("journal_helper", "update"));
        accountPaymentList.add(new TablePrivilege("journal_helper", "delete"));
        accountPaymentList.add(new TablePrivilege("journal_income_payment", "select"));
        accountPaymentList.add(new TablePrivilege("journal_income_payment", "insert"));
        accountPaymentList.add(new TablePrivilege("journal_income_payment", "update"));
        accountPaymentList.add(new TablePrivilege("journal_income_payment", "delete"));
        accountPaymentList.add(new TablePrivilege("account_voucher", "select"));
        accountPaymentList.add(new TablePrivilege("account_voucher", "insert"));
        accountPaymentList.add(new TablePrivilege("account_voucher", "update"));
        accountPaymentList.add(new TablePrivilege("account_voucher", "delete"));
        accountPaymentList.add(new TablePrivilege("account_voucher_line", "select"));
        accountPaymentList.add(new TablePrivilege("account_voucher_line", "insert"));
        accountPaymentList.add(new TablePrivilege("account_voucher_line", "update"));
        accountPaymentList.add(new TablePrivilege("account_voucher_line", "delete"));
        accountPaymentList.add(new TablePrivilege("account_voucher_payment", "select"));
        accountPaymentList.add(new TablePrivilege("account_voucher_payment", "insert"));
        accountPaymentList.add(new TablePrivilege("account_voucher_payment", "update"));
        accountPaymentList.add(new TablePrivilege("account_voucher_payment", "delete"));
        accountPaymentList.add(new TablePrivilege("account_voucher_payment_line", "select"));
        accountPaymentList.add(new TablePrivilege("account_voucher_payment_line", "insert"));
        accountPaymentList.add(new TablePrivilege("account_voucher_payment_line", "update"));
        accountPaymentList.add(new TablePrivilege("account_voucher_payment_line", "delete"));
        // As in the other account owners, the shared select entries come last here. Here several
        // of them, such as account_voucher select, are already in the own block above.
        for (int i = 0; i < accountList.size(); i++) {
            Privilege p = (Privilege) accountList.get(i);
            accountPaymentList.add(p);
        }
        accountPayment = new PrivilegeSet("account/payment", accountPaymentList);

        // accountAll does not copy accountList. It writes out all four actions for the same 17
        // names, giving 68 entries. A name added to accountList therefore does not appear here
        // unless it is also added to this list.
        accountAllList = new ArrayList();
        accountAllList.add(new TablePrivilege("account_account", "select"));
        accountAllList.add(new TablePrivilege("account_account", "insert"));
        accountAllList.add(new TablePrivilege("account_account", "update"));
        accountAllList.add(new TablePrivilege("account_account", "delete"));
        accountAllList.add(new TablePrivilege("account_related", "select"));
        accountAllList.add(new TablePrivilege("account_related", "insert"));
        accountAllList.add(new TablePrivilege("account_related", "update"));
        accountAllList.add(new TablePrivilege("account_related", "delete"));
        accountAllList.add(new TablePrivilege("account_config", "select"));
        accountAllList.add(new TablePrivilege("account_config", "insert"));
        accountAllList.add(new TablePrivilege("account_config", "update"));
        accountAllList.add(new TablePrivilege("account_config", "delete"));
        accountAllList.add(new TablePrivilege("account_expense", "select"));
        accountAllList.add(new TablePrivilege("account_expense", "insert"));
        accountAllList.add(new TablePrivilege("account_expense", "update"));
        accountAllList.add(new TablePrivilege("account_expense", "delete"));
        accountAllList.add(new TablePrivilege("account_income", "select"));
        accountAllList.add(new TablePrivilege("account_income", "insert"));
        accountAllList.add(new TablePrivilege("account_income", "update"));
        accountAllList.add(new TablePrivilege("account_income", "delete"));
        accountAllList.add(new TablePrivilege("account_manual", "select"));
        accountAllList.add(new TablePrivilege("account_manual", "insert"));
        accountAllList.add(new TablePrivilege("account_manual", "update"));
        accountAllList.add(new TablePrivilege("account_manual", "delete"));
        accountAllList.add(new TablePrivilege("account_asset", "select"));
        accountAllList.add(new TablePrivilege("account_asset", "insert"));
        accountAllList.add(new TablePrivilege("account_asset", "update"));
        accountAllList.add(new TablePrivilege("account_asset", "delete"));
        accountAllList.add(new TablePrivilege("account_asset_depreciation", "select"));
        accountAllList.add(new TablePrivilege("account_asset_depreciation", "insert"));
        accountAllList.add(new TablePrivilege("account_asset_depreciation", "update"));
        accountAllList.add(new TablePrivilege("account_asset_depreciation", "delete"));
        accountAllList.add(new TablePrivilege("journal_journal", "select"));
        accountAllList.add(new TablePrivilege("journal_journal", "insert"));
        accountAllList.add(new TablePrivilege("journal_journal", "update"));
        accountAllList.add(new TablePrivilege("journal_journal", "delete"));
        accountAllList.add(new TablePrivilege("journal_helper", "select"));
        accountAllList.add(new TablePrivilege("journal_helper", "insert"));
        accountAllList.add(new TablePrivilege("journal_helper", "update"));
        accountAllList.add(new TablePrivilege("journal_helper", "delete"));
        accountAllList.add(new TablePrivilege("journal_income_payment", "select"));
        accountAllList.add(new TablePrivilege("journal_income_payment", "insert"));
        accountAllList.add(new TablePrivilege("journal_income_payment", "update"));
        accountAllList.add(new TablePrivilege("journal_income_payment", "delete"));
        accountAllList.add(new TablePrivilege("account_voucher", "select"));
        accountAllList.add(new TablePrivilege("account_voucher", "insert"));
        accountAllList.add(new TablePrivilege("account_voucher", "update"));
        accountAllList.add(new TablePrivilege("account_voucher", "delete"));
        accountAllList.add(new TablePrivilege("account_voucher_line", "select"));
        accountAllList.add(new TablePrivilege("account_voucher_line", "insert"));
        accountAllList.add(new TablePrivilege("account_voucher_line", "update"));
        accountAllList.add(new TablePrivilege("account_voucher_line", "delete"));
        accountAllList.add(new TablePrivilege("account_voucher_payment", "select"));
        accountAllList.add(new TablePrivilege("account_voucher_payment", "insert"));
        accountAllList.add(new TablePrivilege("account_voucher_payment", "update"));
        accountAllList.add(new TablePrivilege("account_voucher_payment", "delete"));
        accountAllList.add(new TablePrivilege("account_voucher_payment_line", "select"));
        accountAllList.add(new TablePrivilege("account_voucher_payment_line", "insert"));
        accountAllList.add(new TablePrivilege("account_voucher_payment_line", "update"));
        accountAllList.add(new TablePrivilege("account_voucher_payment_line", "delete"));
        accountAllList.add(new TablePrivilege("account_closing", "select"));
        accountAllList.add(new TablePrivilege("account_closing", "insert"));
        accountAllList.add(new TablePrivilege("account_closing", "update"));
        accountAllList.add(new TablePrivilege("account_closing", "delete"));
        accountAllList.add(new TablePrivilege("account_helper", "select"));
        accountAllList.add(new TablePrivilege("account_helper", "insert"));
        accountAllList.add(new TablePrivilege("account_helper", "update"));
        accountAllList.add(new TablePrivilege("account_helper", "delete"));
        accountAll = new PrivilegeSet("account/all", accountAllList);

        // productAll grants all four actions on product_category, product_product, product_kit and
        // product_cost, giving 16 entries. defaultList already grants select on these names.
        productAllList = new ArrayList();
        productAllList.add(new TablePrivilege("product_category", "select"));
        productAllList.add(new TablePrivilege("product_category", "insert"));
        productAllList.add(new TablePrivilege("product_category", "update"));
        productAllList.add(new TablePrivilege("product_category", "delete"));
        productAllList.add(new TablePrivilege("product_product", "select"));
        productAllList.add(new TablePrivilege("product_product", "insert"));
        productAllList.add(new TablePrivilege("product_product", "update"));
        productAllList.add(new TablePrivilege("product_product", "delete"));
        productAllList.add(new TablePrivilege("product_kit", "select"));
        productAllList.add(new TablePrivilege("product_kit", "insert"));
        productAllList.add(new TablePrivilege("product_kit", "update"));
        productAllList.add(new TablePrivilege("product_kit", "delete"));
        productAllList.add(new TablePrivilege("product_cost", "select"));
        productAllList.add(new TablePrivilege("product_cost", "insert"));
        productAllList.add(new TablePrivilege("product_cost", "update"));
        productAllList.add(new TablePrivilege("product_cost", "delete"));
        productAll = new PrivilegeSet("product/all", productAllList);

        // warehouse holds a single insert on warehouse_stock. warehouseAll, with 12 entries,
        // grants all four actions on warehouse_warehouse and warehouse_stock, select on
        // account_config, and select, insert and update on journal_journal without delete.
        warehouseList = new ArrayList();
        warehouseList.add(new TablePrivilege("warehouse_stock", "insert"));
        warehouse = new PrivilegeSet("warehouse", warehouseList);

        warehouseAllList = new ArrayList();
        warehouseAllList.add(new TablePrivilege("warehouse_warehouse", "select"));
        warehouseAllList.add(new TablePrivilege("warehouse_warehouse", "insert"));
        warehouseAllList.add(new TablePrivilege("warehouse_warehouse", "update"));
        warehouseAllList.add(new TablePrivilege("warehouse_warehouse", "delete"));
        warehouseAllList.add(new TablePrivilege("warehouse_stock", "select"));
        warehouseAllList.add(new TablePrivilege("warehouse_stock", "insert"));
        warehouseAllList.add(new TablePrivilege("warehouse_stock", "update"));
        warehouseAllList.add(new TablePrivilege("warehouse_stock", "delete"));
        warehouseAllList.add(new TablePrivilege("account_config", "select"));
        warehouseAllList.add(new TablePrivilege("journal_journal", "select"));
        warehouseAllList.add(new TablePrivilege("journal_journal", "insert"));
        warehouseAllList.add(new TablePrivilege("journal_journal", "update"));
        warehouseAll = new PrivilegeSet("warehouse/all", warehouseAllList);

        // appointment grants all four actions on appointment and appointment_2, giving 8 entries.
        // medical below grants a narrower set on appointment.
        appointmentList = new ArrayList();
        appointmentList.add(new TablePrivilege("appointment", "select"));
        appointmentList.add(new TablePrivilege("appointment", "insert"));
        appointmentList.add(new TablePrivilege("appointment", "update"));
        appointmentList.add(new TablePrivilege("appointment", "delete"));
        appointmentList.add(new TablePrivilege("appointment_2", "select"));
        appointmentList.add(new TablePrivilege("appointment_2", "insert"));
        appointmentList.add(new TablePrivilege("appointment_2", "update"));
        appointmentList.add(new TablePrivilege("appointment_2", "delete"));
        appointment = new PrivilegeSet("appointment", appointmentList);

        // sales is built in three segments, in this order. First come 24 entries for six sale
        // names with four actions each, then accountList's 17 select entries, then 6 more entries,
        // giving 47.
        salesList = new ArrayList();
        salesList.add(new TablePrivilege("sale_order", "select"));
        salesList.add(new TablePrivilege("sale_order", "insert"));
        salesList.add(new TablePrivilege("sale_order", "update"));
        salesList.add(new TablePrivilege("sale_order", "delete"));
        salesList.add(new TablePrivilege("sale_order_line", "select"));
        salesList.add(new TablePrivilege("sale_order_line", "insert"));
        salesList.add(new TablePrivilege("sale_order_line", "update"));
        salesList.add(new TablePrivilege("sale_order_line", "delete"));
        salesList.add(new TablePrivilege("sale_delivery_order", "select"));
        salesList.add(new TablePrivilege("sale_delivery_order", "insert"));
        salesList.add(new TablePrivilege("sale_delivery_order", "update"));
        salesList.add(new TablePrivilege("sale_delivery_order", "delete"));
        salesList.add(new TablePrivilege("sale_delivery_order_line", "select"));
        salesList.add(new TablePrivilege("sale_delivery_order_line", "insert"));
        salesList.add(new TablePrivilege("sale_delivery_order_line", "update"));
        salesList.add(new TablePrivilege("sale_delivery_order_line", "delete"));
        salesList.add(new TablePrivilege("sale_invoice", "select"));
        salesList.add(new TablePrivilege("sale_invoice", "insert"));
        salesList.add(new TablePrivilege("sale_invoice", "update"));
        salesList.add(new TablePrivilege("sale_invoice", "delete"));
        salesList.add(new TablePrivilege("sale_invoice_payment", "select"));
        salesList.add(new TablePrivilege("sale_invoice_payment", "insert"));
        salesList.add(new TablePrivilege("sale_invoice_payment", "update"));
        salesList.add(new TablePrivilege("sale_invoice_payment", "delete"));
        for (int i = 0; i < accountList.size(); i++) {
            Privilege p = (Privilege) accountList.get(i);
            salesList.add(p);
        }
        // These six entries add insert and update, but not delete, on journal_journal,
        // journal_helper and account_helper. accountList grants only select on those three names.
        salesList.add(new TablePrivilege("journal_journal", "insert"));
        salesList.add(new TablePrivilege("journal_journal", "update"));
        salesList.add(new TablePrivilege("journal_helper", "insert"));
        salesList.add(new TablePrivilege("journal_helper", "update"));
        salesList.add(new TablePrivilege("account_helper", "insert"));
        salesList.add(new TablePrivilege("account_helper", "update"));
        sales = new PrivilegeSet("sales", salesList);

        // purchase has the same three-segment shape as sales with purchase names: 24 own entries,
        // 17 copied and 6 journal and helper entries. It then adds all four actions on
        // product_cost, for 51 entries in total.
        purchaseList = new ArrayList();
        purchaseList.add(new TablePrivilege("purchase_order", "select"));
        purchaseList.add(new TablePrivilege("purchase_order", "insert"));
        purchaseList.add(new TablePrivilege("purchase_order", "update"));
        purchaseList.add(new TablePrivilege("purchase_order", "delete"));
        purchaseList.add(new TablePrivilege("purchase_order_line", "select"));
        purchaseList.add(new TablePrivilege("purchase_order_line", "insert"));
        purchaseList.add(new TablePrivilege("purchase_order_line", "update"));
        purchaseList.add(new TablePrivilege("purchase_order_line", "delete"));
        purchaseList.add(new TablePrivilege("purchase_delivery_order", "select"));
        purchaseList.add(new TablePrivilege("purchase_delivery_order", "insert"));
        purchaseList.add(new TablePrivilege("purchase_delivery_order", "update"));
        purchaseList.add(new TablePrivilege("purchase_delivery_order", "delete"));
        purchaseList.add(new TablePrivilege("purchase_delivery_order_line", "select"));
        purchaseList.add(new TablePrivilege("purchase_delivery_order_line", "insert"));
        purchaseList.add(new TablePrivilege("purchase_delivery_order_line", "update"));
        purchaseList.add(new TablePrivilege("purchase_delivery_order_line", "delete"));
        purchaseList.add(new TablePrivilege("purchase_invoice", "select"));
        purchaseList.add(new TablePrivilege("purchase_invoice", "insert"));
        purchaseList.add(new TablePrivilege("purchase_invoice", "update"));
        purchaseList.add(new TablePrivilege("purchase_invoice", "delete"));
        purchaseList.add(new TablePrivilege("purchase_invoice_payment", "select"));
        purchaseList.add(new TablePrivilege("purchase_invoice_payment", "insert"));
        purchaseList.add(new TablePrivilege("purchase_invoice_payment", "update"));
        purchaseList.add(new TablePrivilege("purchase_invoice_payment", "delete"));
        for (int i = 0; i < accountList.size(); i++) {
            Privilege p = (Privilege) accountList.get(i);
            purchaseList.add(p);
        }
        purchaseList.add(new TablePrivilege("journal_journal", "insert"));
        purchaseList.add(new TablePrivilege("journal_journal", "update"));
        purchaseList.add(new TablePrivilege("journal_helper", "insert"));
        purchaseList.add(new TablePrivilege("journal_helper", "update"));
        purchaseList.add(new TablePrivilege("account_helper", "insert"));
        purchaseList.add(new TablePrivilege("account_helper", "update"));
        purchaseList.add(new TablePrivilege("product_cost", "select"));
        purchaseList.add(new TablePrivilege("product_cost", "insert"));
        purchaseList.add(new TablePrivilege("product_cost", "update"));
        purchaseList.add(new TablePrivilege("product_cost", "delete"));
        purchase = new PrivilegeSet("purchase", purchaseList);

        // hr grants only select, one entry each for seven human_resource_* names, giving 7
        // entries. hrAll reuses these entries.
        hrList = new ArrayList();
        hrList.add(new TablePrivilege("human_resource_category", "select"));
        hrList.add(new TablePrivilege("human_resource_data", "select"));
        hrList.add(new TablePrivilege("human_resource_leave", "select"));
        hrList.add(new TablePrivilege("human_resource_performance", "select"));
        hrList.add(new TablePrivilege("human_resource_attendance", "select"));
        hrList.add(new TablePrivilege("human_resource_payment", "select"));
        hrList.add(new TablePrivilege("human_resource_payment_detail", "select"));
        hr = new PrivilegeSet("hr", hrList);

        // hrAll copies hr's 7 select entries first. It then adds four entries for each of the same
        // seven names, giving 35, so every select on those names appears in both parts.
        hrAllList = new ArrayList();
        for (int i = 0; i < hrList.size(); i++) {
            Privilege p = (Privilege) hrList.get(i);
            hrAllList.add(p);
        }
        hrAllList.add(new TablePrivilege("human_resource_category", "select"));
        hrAllList.add(new TablePrivilege("human_resource_category", "insert"));
        hrAllList.add(new TablePrivilege("human_resource_category", "update"));
        hrAllList.add(new TablePrivilege("human_resource_category", "delete"));
        hrAllList.add(new TablePrivilege("human_resource_data", "select"));
        hrAllList.add(new TablePrivilege("human_resource_data", "insert"));
        hrAllList.add(new TablePrivilege("human_resource_data", "update"));
        hrAllList.add(new TablePrivilege("human_resource_data", "delete"));
        hrAllList.add(new TablePrivilege("human_resource_leave", "select"));
        hrAllList.add(new TablePrivilege("human_resource_leave", "insert"));
        hrAllList.add(new TablePrivilege("human_resource_leave", "update"));
        hrAllList.add(new TablePrivilege("human_resource_leave", "delete"));
        hrAllList.add(new TablePrivilege("human_resource_performance", "select"));
        hrAllList.add(new TablePrivilege("human_resource_performance", "insert"));
        hrAllList.add(new TablePrivilege("human_resource_performance", "update"));
        hrAllList.add(new TablePrivilege("human_resource_performance", "delete"));
        hrAllList.add(new TablePrivilege("human_resource_attendance", "select"));
        hrAllList.add(new TablePrivilege("human_resource_attendance", "insert"));
        hrAllList.add(new TablePrivilege("human_resource_attendance", "update"));
        hrAllList.add(new TablePrivilege("human_resource_attendance", "delete"));
        hrAllList.add(new TablePrivilege("human_resource_payment", "select"));
        hrAllList.add(new TablePrivilege("human_resource_payment", "insert"));
        hrAllList.add(new TablePrivilege("human_resource_payment", "update"));
        hrAllList.add(new TablePrivilege("human_resource_payment", "delete"));
        hrAllList.add(new TablePrivilege("human_resource_payment_detail", "select"));
        hrAllList.add(new TablePrivilege("human_resource_payment_detail", "insert"));
        hrAllList.add(new TablePrivilege("human_resource_payment_detail", "update"));
        hrAllList.add(new TablePrivilege("human_resource_payment_detail", "delete"));
        hrAll = new PrivilegeSet("hr/all", hrAllList);

        // medical has 42 entries. It grants select, update and delete on appointment without
        // insert, and mostly read access on the sale names, with insert only on sale_order. It
        // adds select on account_account, update on system_contact, full access on the department
        // and check-up names, and only insert on medical_record and medical_record_line.
        medicalList = new ArrayList();
        medicalList.add(new TablePrivilege("appointment", "select"));
        medicalList.add(new TablePrivilege("appointment", "update"));
        medicalList.add(new TablePrivilege("appointment", "delete"));
        medicalList.add(new TablePrivilege("sale_order", "select"));
        medicalList.add(new TablePrivilege("sale_order", "insert"));
        medicalList.add(new TablePrivilege("sale_order_line", "select"));
        medicalList.add(new TablePrivilege("sale_delivery_order", "select"));
        medicalList.add(new TablePrivilege("sale_delivery_order_line", "select"));
        medicalList.add(new TablePrivilege("sale_invoice", "select"));
        medicalList.add(new TablePrivilege("sale_invoice_payment", "select"));
        medicalList.add(new TablePrivilege("account_account", "select"));
        medicalList.add(new TablePrivilege("system_contact", "update"));
        medicalList.add(new TablePrivilege("medical_department", "select"));
        medicalList.add(new TablePrivilege("medical_department", "insert"));
        medicalList.add(new TablePrivilege("medical_department", "update"));
        medicalList.add(new TablePrivilege("medical_department", "delete"));
        medicalList.add(new TablePrivilege("medical_department_line", "select"));
        medicalList.add(new TablePrivilege("medical_department_line", "insert"));
        medicalList.add(new TablePrivilege("medical_department_line", "update"));
        medicalList.add(new TablePrivilege("medical_department_line", "delete"));
        medicalList.add(new TablePrivilege("medical_record", "insert"));
        medicalList.add(new TablePrivilege("medical_record_line", "insert"));
        medicalList.add(new TablePrivilege("medical_check_up_reference", "select"));
        medicalList.add(new TablePrivilege("medical_check_up_reference", "insert"));
        medicalList.add(new TablePrivilege("medical_check_up_reference", "update"));
        medicalList.add(new TablePrivilege("medical_check_up_reference", "delete"));
        medicalList.add(new TablePrivilege("medical_check_up_result_reference", "select"));
        medicalList.add(new TablePrivilege("medical_check_up_result_reference", "insert"));
        medicalList.add(new TablePrivilege("medical_check_up_result_reference", "update"));
        medicalList.add(new TablePrivilege("medical_check_up_result_reference", "delete"));
        medicalList.add(new TablePrivilege("medical_check_up", "select"));
        medicalList.add(new TablePrivilege("medical_check_up", "insert"));
        medicalList.add(new TablePrivilege("medical_check_up", "update"));
        medicalList.add(new TablePrivilege("medical_check_up", "delete"));
        medicalList.add(new TablePrivilege("medical_check_up_result", "select"));
        medicalList.add(new TablePrivilege("medical_check_up_result", "insert"));
        medicalList.add(new TablePrivilege("medical_check_up_result", "update"));
        medicalList.add(new TablePrivilege("medical_check_up_result", "delete"));
        medicalList.add(new TablePrivilege("medical_check_up_result_line", "select"));
        medicalList.add(new TablePrivilege("medical_check_up_result_line", "insert"));
        medicalList.add(new TablePrivilege("medical_check_up_result_line", "update"));
        medicalList.add(new TablePrivilege("medical_check_up_result_line", "delete"));
        medical = new PrivilegeSet("medical", medicalList);

        // medicalAll starts from medical's 42 entries after medicalList is complete. It adds
        // select on medical_record and medical_record_line, which medical can only insert, giving
        // 44 entries.
        medicalAllList = new ArrayList();
        for (int i = 0; i < medicalList.size(); i++) {
            Privilege p = (Privilege) medicalList.get(i);
            medicalAllList.add(p);
        }
        medicalAllList.add(new TablePrivilege("medical_record", "select"));
        medicalAllList.add(new TablePrivilege("medical_record_line", "select"));
        medicalAll = new PrivilegeSet("medical/all", medicalAllList);

        // voidGroup, correction, print, printModule and override each wrap a one-entry list, a
        // single select on one name.
        voidList = new ArrayList();
        voidList.add(new TablePrivilege("void_1", "select"));
        voidGroup = new PrivilegeSet("void", voidList);

        correctionList = new ArrayList();
        correctionList.add(new TablePrivilege("correction_1", "select"));
        correction = new PrivilegeSet("correction", correctionList);

        printList = new ArrayList();
        printList.add(new TablePrivilege("print_1", "select"));
        print = new PrivilegeSet("print", printList);

        printModuleList = new ArrayList();
        printModuleList.add(new TablePrivilege("print_2", "select"));
        printModule = new PrivilegeSet("print/module", printModuleList);

        overrideList = new ArrayList();
        overrideList.add(new TablePrivilege("override_1", "select"));
        override = new PrivilegeSet("override", overrideList);

        // report1 holds one entry. report2 is report1's entry plus select on report_2, for 2
        // entries. report3 is report2's two entries plus select on report_3, for 3 entries.
        report1List = new ArrayList();
        report1List.add(new TablePrivilege("report_1", "select"));
        report1 = new PrivilegeSet("report/1", report1List);

        report2List = new ArrayList();
        for (int i = 0; i < report1List.size(); i++) {
            Privilege p = (Privilege) report1List.get(i);
            report2List.add(p);
        }
        report2List.add(new TablePrivilege("report_2", "select"));
        report2 = new PrivilegeSet("report/2", report2List);

        report3List = new ArrayList();
        // This loop reads report2List, so it needs the step above to have finished, including its
        // own copy of report1List. Swapping the report blocks would make report3 miss entries.
        for (int i = 0; i < report2List.size(); i++) {
            Privilege p = (Privilege) report2List.get(i);
            report3List.add(p);
        }
        report3List.add(new TablePrivilege("report_3", "select"));
        report3 = new PrivilegeSet("report/3", report3List);

        extensionList = new ArrayList();
        extensionList.add(new TablePrivilege("extension_1", "select"));
        extension = new PrivilegeSet("extension", extensionList);

        // code grants select on code and code_user, giving 2 entries. codeAll copies those two and
        // adds insert, update and delete on both names, giving 8.
        codeList = new ArrayList();
        codeList.add(new TablePrivilege("code", "select"));
        codeList.add(new TablePrivilege("code_user", "select"));
        code = new PrivilegeSet("code", codeList);

        codeAllList = new ArrayList();
        for (int i = 0; i < codeList.size(); i++) {
            Privilege p = (Privilege) codeList.get(i);
            codeAllList.add(p);
        }
        codeAllList.add(new TablePrivilege("code", "insert"));
        codeAllList.add(new TablePrivilege("code", "update"));
        codeAllList.add(new TablePrivilege("code", "delete"));
        codeAllList.add(new TablePrivilege("code_user", "insert"));
        codeAllList.add(new TablePrivilege("code_user", "update"));
        codeAllList.add(new TablePrivilege("code_user", "delete"));
        codeAll = new PrivilegeSet("code/all", codeAllList);

        // external, export, importGroup and game each wrap a single select entry on one name.
        externalList = new ArrayList();
        externalList.add(new TablePrivilege("external_1", "select"));
        external = new PrivilegeSet("external", externalList);

        // store has only select. storeAll, just below, lists all four actions on the same name
        // itself and does not copy storeList.
        storeList = new ArrayList();
        storeList.add(new TablePrivilege("store", "select"));
        store = new PrivilegeSet("store", storeList);

        storeAllList = new ArrayList();
        storeAllList.add(new TablePrivilege("store", "select"));
        storeAllList.add(new TablePrivilege("store", "insert"));
        storeAllList.add(new TablePrivilege("store", "update"));
        storeAllList.add(new TablePrivilege("store", "delete"));
        storeAll = new PrivilegeSet("store/all", storeAllList);

        posList = new ArrayList();
        posList.add(new TablePrivilege("pos", "select"));
        pos = new PrivilegeSet("pos", posList);

        posAllList = new ArrayList();
        posAllList.add(new TablePrivilege("pos", "select"));
        posAllList.add(new TablePrivilege("pos", "insert"));
        posAllList.add(new TablePrivilege("pos", "update"));
        posAllList.add(new TablePrivilege("pos", "delete"));
        posAll = new PrivilegeSet("pos/all", posAllList);

        exportList = new ArrayList();
        exportList.add(new TablePrivilege("export_1", "select"));
        export = new PrivilegeSet("export", exportList);

        importList = new ArrayList();
        importList.add(new TablePrivilege("import_1", "select"));
        importGroup = new PrivilegeSet("import", importList);

        // log has 2 entries: select on log_1 and on system_log. The second entry is also part of
        // message.
        logList = new ArrayList();
        logList.add(new TablePrivilege("log_1", "select"));
        logList.add(new TablePrivilege("system_log", "select"));
        log = new PrivilegeSet("log", logList);

        gameList = new ArrayList();
        gameList.add(new TablePrivilege("game_1", "select"));
        game = new PrivilegeSet("game", gameList);

        // allGroups must be filled only after every owner above is assigned. The add order here
        // becomes the order render prints and the order defaultGroups follows, so reordering these
        // lines reorders both. defaultGroup is left out on purpose of this list.
        allGroups = new ArrayList<>();
        allGroups.add(admin);
        allGroups.add(profile);
        allGroups.add(userSelect);
        allGroups.add(anotherUser);
        allGroups.add(fileUser);
        allGroups.add(file);
        allGroups.add(message);
        allGroups.add(contactCreate);
        allGroups.add(contactAll);
        allGroups.add(contactExtra);
        allGroups.add(account);
        allGroups.add(accountAsset);
        allGroups.add(accountExpense);
        allGroups.add(accountManual);
        allGroups.add(accountPayment);
        allGroups.add(accountAll);
        allGroups.add(productAll);
        allGroups.add(warehouse);
        allGroups.add(warehouseAll);
        allGroups.add(appointment);
        allGroups.add(sales);
        allGroups.add(purchase);
        allGroups.add(hr);
        allGroups.add(hrAll);
        allGroups.add(medical);
        allGroups.add(medicalAll);
        allGroups.add(voidGroup);
        allGroups.add(correction);
        allGroups.add(print);
        allGroups.add(printModule);
        allGroups.add(override);
        allGroups.add(report1);
        allGroups.add(report2);
        allGroups.add(report3);
        allGroups.add(extension);
        allGroups.add(code);
        allGroups.add(codeAll);
        allGroups.add(external);
        allGroups.add(store);
        allGroups.add(storeAll);
        allGroups.add(pos);
        allGroups.add(posAll);
        allGroups.add(export);
        allGroups.add(importGroup);
        allGroups.add(log);
        allGroups.add(game);

        // defaultGroup goes in first. The loop then appends each allGroups element in order,
        // giving 47 entries, for example admin at index 1 and game at index 46.
        defaultGroups = new ArrayList<>();
        defaultGroups.add(defaultGroup);
        // The loop reads allGroups once, during initialization, and copies only the references.
        // Later edits to allGroups do not reach defaultGroups.
        for (PrivilegeOwner o : (ArrayList<PrivilegeOwner>) allGroups) {
            defaultGroups.add(o);
        }
    }

    // Title line followed by one line per registered privilege set.
    public static String render(String title) {
        // The separator is a literal line feed whatever the platform's line separator is. It is
        // passed through JournalDao.nullToEmpty like the title.
        String newline = "\n";

        StringBuilder sb = new StringBuilder();
        // The result always starts with the title, passed through JournalDao.nullToEmpty, and then
        // one line feed, even when allGroups is empty.
        sb.append(JournalDao.nullToEmpty(title));
        sb.append(JournalDao.nullToEmpty(newline));
        // Each owner's getName() result is appended directly, without nullToEmpty, so a null name
        // is written as the text "null" by StringBuilder. With the 46 owners from the static block
        // and a title of "T", the output is "T\n" followed by 46 names, each ending in "\n".
        // defaultGroup is never listed, and changes a caller makes to allGroups change this
        // output.
        for (PrivilegeOwner o : (ArrayList<PrivilegeOwner>) allGroups) {
            sb.append(o.getName());
            sb.append(JournalDao.nullToEmpty(newline));
        }
        return sb.toString();
    }
}
