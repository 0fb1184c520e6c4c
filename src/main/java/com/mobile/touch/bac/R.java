package com.mobile.touch.bac;

public final class R {
    public static final class array {
        public static final int LETRAS=0x7f060001;
        public static final int NUMEROS=0x7f060000;
    }
    public static final class attr {
        public static final int animationDuration=0x7f010000;
        public static final int closedHandle=0x7f010007;
        public static final int content=0x7f010003;
        public static final int handle=0x7f010002;
        public static final int linearFlying=0x7f010004;
        public static final int openedHandle=0x7f010006;
        public static final int position=0x7f010001;
        public static final int weight=0x7f010005;
    }
    public static final class color {
        public static final int blue=0x7f080002;
        public static final int firstscreencolor=0x7f080003;
        public static final int green=0x7f080001;
        public static final int red=0x7f080000;
    }
    public static final class drawable {
        public static final int buttonamarillo=0x7f020000;
        public static final int buttonamarillo1=0x7f020001;
        public static final int chhoja=0x7f020002;
        public static final int chimie=0x7f020003;
        public static final int courbe1=0x7f020004;
        public static final int estrellaamarilla=0x7f020005;
        public static final int estrellaamarilla25=0x7f020006;
        public static final int estrellaamarilla30=0x7f020007;
        public static final int estrellanegra=0x7f020008;
        public static final int estrellanegra25=0x7f020009;
        public static final int estrellanegra30=0x7f02000a;
        public static final int estrellaverde=0x7f02000b;
        public static final int favoritoshoja=0x7f02000c;
        public static final int favoritoshoja960x720=0x7f02000d;
        public static final int fondo=0x7f02000e;
        public static final int fondoaplicacion=0x7f02000f;
        public static final int fondobusqueda=0x7f020010;
        public static final int fondobusqueda1=0x7f020011;
        public static final int fondobusqueda3=0x7f020012;
        public static final int fondobusqueda4=0x7f020013;
        public static final int fondoch=0x7f020014;
        public static final int fondoph=0x7f020015;
        public static final int icon=0x7f020016;
        public static final int icon_science=0x7f020017;
        public static final int iconbuttonch=0x7f020018;
        public static final int iconbuttonph=0x7f020019;
        public static final int icono1=0x7f02001a;
        public static final int icono_buscador=0x7f02001b;
        public static final int iconofinal=0x7f02001c;
        public static final int iconoinfo=0x7f02001d;
        public static final int iconzoom=0x7f02001e;
        public static final int informacion=0x7f02001f;
        public static final int lupa=0x7f020020;
        public static final int phhoja=0x7f020021;
        public static final int physique=0x7f020022;
        public static final int splash=0x7f020023;
        public static final int star=0x7f020024;
    }
    public static final class id {
        public static final int ScrollView01=0x7f05001c;
        public static final int bottom=0x7f050001;
        public static final int btn=0x7f050017;
        public static final int btn1=0x7f05000e;
        public static final int btn2=0x7f050010;
        public static final int et1=0x7f05000d;
        public static final int help=0x7f050019;
        public static final int ib=0x7f050018;
        public static final int item_icon=0x7f050012;
        public static final int item_text=0x7f050011;
        public static final int lay=0x7f050004;
        public static final int layoutId=0x7f050014;
        public static final int layoutsplash=0x7f05001b;
        public static final int laypop=0x7f05001a;
        public static final int laysec=0x7f050013;
        public static final int layth=0x7f05001d;
        public static final int left=0x7f050002;
        public static final int leftPanel1=0x7f050009;
        public static final int lv=0x7f050008;
        public static final int lv1=0x7f05000f;
        public static final int lvf=0x7f050005;
        public static final int mainview=0x7f050006;
        public static final int panelContent=0x7f05000b;
        public static final int panelContent1=0x7f05000c;
        public static final int panelHandle=0x7f05000a;
        public static final int pubLayout=0x7f050007;
        public static final int right=0x7f050003;
        public static final int top=0x7f050000;
        public static final int tv=0x7f050016;
        public static final int zoomview=0x7f050015;
    }
    public static final class layout {
        public static final int favouritescreen=0x7f030000;
        public static final int firstscreen=0x7f030001;
        public static final int main=0x7f030002;
        public static final int maincontent=0x7f030003;
        public static final int parselist=0x7f030004;
        public static final int part=0x7f030005;
        public static final int popup=0x7f030006;
        public static final int popup2=0x7f030007;
        public static final int popupcustomized=0x7f030008;
        public static final int searchlist=0x7f030009;
        public static final int splashscreen=0x7f03000a;
        public static final int tab1=0x7f03000b;
        public static final int tab2=0x7f03000c;
        public static final int thirdscreen=0x7f03000d;
    }
    public static final class raw {
        public static final int alarm=0x7f040000;
        public static final int chapitre_chimie=0x7f040001;
        public static final int chapitre_physique=0x7f040002;
        public static final int part1_chimie=0x7f040003;
        public static final int part1_physique=0x7f040004;
        public static final int part2_chimie=0x7f040005;
        public static final int part2_physique=0x7f040006;
        public static final int part3_chimie=0x7f040007;
        public static final int part3_physique=0x7f040008;
        public static final int part4_chimie=0x7f040009;
        public static final int part4_physique=0x7f04000a;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
    public static final class styleable {
        /** Attributes that can be used with a Panel. */
        public static final int[] Panel = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 7;
        public static final int Panel_content = 3;
        public static final int Panel_handle = 2;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_position = 1;
        public static final int Panel_weight = 5;
    };
}
