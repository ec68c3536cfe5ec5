package com.telbefen.android.remover;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        /** slide animation
         */
        public static final int slide_left_in=0x7f040000;
    }
    public static final class array {
        public static final int operation_type=0x7f050002;
        public static final int install_type=0x7f050003;
        public static final int install_auto_semi=0x7f050004;
        public static final int restore_location=0x7f050005;
        public static final int sort_type_restore=0x7f050001;
        public static final int sort_type=0x7f050000;
        public static final int script_uninstall=0x7f050006;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int username_text=0x7f060000;
        public static final int username_edit=0x7f060001;
        public static final int password_text=0x7f060002;
        public static final int password_edit=0x7f060003;
        public static final int ssl_text_label=0x7f060004;
        public static final int ssl_text_value=0x7f060005;
        public static final int white=0x7f060006;
        public static final int black=0x7f060007;
        public static final int red=0x7f060008;
        public static final int purple=0x7f060009;
        public static final int geolocation_permissions_prompt_background=0x7f06000a;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int btn_check_buttonless_off=0x7f020001;
        public static final int btn_check_buttonless_on=0x7f020002;
        public static final int btn_default_small_normal=0x7f020003;
        public static final int btn_default_small_pressed=0x7f020004;
        public static final int button_default_small=0x7f020005;
        public static final int denote=0x7f020006;
        public static final int email=0x7f020007;
        public static final int exit=0x7f020008;
        public static final int file=0x7f020009;
        public static final int folder=0x7f02000a;
        public static final int gomarket=0x7f02000b;
        public static final int green_list_rowbg=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int icon512=0x7f02000e;
        public static final int list_rowbg=0x7f02000f;
        public static final int red_list_rowbg=0x7f020010;
        public static final int yellow_list_rowbg=0x7f020011;
    }
    public static final class id {
        public static final int icon=0x7f080000;
        public static final int label=0x7f080001;
        public static final int selected=0x7f080002;
        public static final int flipper=0x7f080003;
        public static final int buttons=0x7f080004;
        public static final int btnDataApp=0x7f080005;
        public static final int btnSystemApp=0x7f080006;
        public static final int btnRestore=0x7f080007;
        public static final int btnSort=0x7f080008;
        public static final int btnInstall=0x7f080009;
        public static final int btnMultiSelect=0x7f08000a;
        public static final int btnOperation=0x7f08000b;
        public static final int editor=0x7f08000c;
        public static final int progressBar=0x7f08000d;
        public static final int imgView=0x7f08000e;
        public static final int fileName=0x7f08000f;
        public static final int fileType=0x7f080010;
        public static final int fileSize=0x7f080011;
        public static final int fileRight=0x7f080012;
        public static final int btnRemount=0x7f080013;
        public static final int listviewPath=0x7f080014;
        public static final int header=0x7f080015;
        public static final int wvHelp=0x7f080016;
    }
    public static final class layout {
        public static final int editor=0x7f030000;
        public static final int layout_content_explorer=0x7f030001;
        public static final int layout_explorer=0x7f030002;
        public static final int list_item=0x7f030003;
        public static final int main=0x7f030004;
        public static final int main_pro=0x7f030005;
    }
    public static final class string {
        public static final int txt_select_apk=0x7f07003c;
        public static final int txt_select_directory=0x7f07003d;
        public static final int txt_no_script_uninstall=0x7f07004e;
        public static final int txt_script_uninstall=0x7f070044;
        public static final int up_one_level=0x7f070001;
        public static final int current_path=0x7f070016;
        public static final int txt_enable=0x7f070038;
        public static final int txt_free=0x7f070020;
        public static final int txt_contact=0x7f070046;
        public static final int txt_normal_app=0x7f070026;
        public static final int txt_limit_function=0x7f070021;
        public static final int txt_yes=0x7f070022;
        public static final int file_type_dir=0x7f070002;
        public static final int listview_title=0x7f070017;
        public static final int txt_about=0x7f070047;
        public static final int txt_save=0x7f07004c;
        public static final int alert_dialog_title_dir=0x7f070012;
        public static final int txt_auto_semi=0x7f07003e;
        public static final int txt_uninstall=0x7f070036;
        public static final int file_right_no=0x7f070008;
        public static final int txt_operate_package=0x7f07003a;
        public static final int listview_dir_toast=0x7f070018;
        public static final int txt_operation=0x7f07002c;
        public static final int txt_backup_finished=0x7f07003f;
        public static final int txt_button_remount_read=0x7f07001a;
        public static final int txt_denote=0x7f070042;
        public static final int txt_system_app=0x7f070027;
        public static final int txt_multi_select=0x7f07002b;
        public static final int txt_pinfo_version_name=0x7f070030;
        public static final int mkdir_succeed=0x7f070015;
        public static final int txt_button_remount_read_write=0x7f07001b;
        public static final int txt_disable=0x7f070039;
        public static final int txt_email_title=0x7f070049;
        public static final int txt_enable_state=0x7f070037;
        public static final int txt_buy=0x7f07001f;
        public static final int txt_busybox_is_needed=0x7f070025;
        public static final int listview_file_toast=0x7f070019;
        public static final int explorer_name=0x7f070000;
        public static final int context_menu_item_yes=0x7f07000c;
        public static final int txt_show_hide_buttons=0x7f070043;
        public static final int file_type_file=0x7f070003;
        public static final int txt_root_is_needed=0x7f070024;
        public static final int txt_not_licensed=0x7f07001d;
        public static final int txt_no=0x7f070023;
        public static final int txt_install=0x7f07002a;
        public static final int txt_mysoft=0x7f070045;
        public static final int mkdir_failed=0x7f070014;
        public static final int txt_sort=0x7f070029;
        public static final int txt_backup=0x7f07002d;
        public static final int txt_no_app=0x7f070035;
        public static final int context_menu_item_make_file=0x7f07000f;
        public static final int txt_quit=0x7f070048;
        public static final int file_right_read=0x7f070005;
        public static final int txt_batch_restore=0x7f070041;
        public static final int txt_restore=0x7f070028;
        public static final int txt_pinfo_size=0x7f070031;
        public static final int context_menu_item_no=0x7f07000d;
        public static final int alert_dialog_title_file=0x7f070013;
        public static final int context_menu_title_file=0x7f070011;
        public static final int context_menu_title_dir=0x7f070010;
        public static final int app_name=0x7f07001c;
        public static final int txt_no_email_app=0x7f07004a;
        public static final int file_type_link_file=0x7f070004;
        public static final int context_menu_item_mkdir=0x7f07000e;
        public static final int txt_not_licensed_msg=0x7f07001e;
        public static final int not_img_file=0x7f07000a;
        public static final int file_right_write=0x7f070006;
        public static final int txt_quit_without_save=0x7f07004d;
        public static final int top_level=0x7f070009;
        public static final int file_right_read_write=0x7f070007;
        public static final int txt_sort_title=0x7f070034;
        public static final int txt_incorrect_format=0x7f07000b;
        public static final int txt_editor_hint=0x7f07004b;
        public static final int txt_pinfo_apk_name=0x7f07002e;
        public static final int txt_delete=0x7f070040;
        public static final int txt_pinfo_enable=0x7f070032;
        public static final int txt_wait=0x7f07004f;
        public static final int txt_pinfo_pkg_name=0x7f07002f;
        public static final int txt_pinfo_installed=0x7f070033;
        public static final int txt_install_title=0x7f07003b;
    }
}
