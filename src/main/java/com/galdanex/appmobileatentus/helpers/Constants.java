/*
 * Holds fixed lookup values as two enums, each constant carrying one number that callers read
 * through get().
 */
package com.galdanex.appmobileatentus.helpers;

public class Constants {


    /**
     * Each constant stores its number as a double, so get() returns, for example, 99.0 for
     * AVAILABILITY_OK and 5.0 for PERFORMANCE_OK.
     */
    public static enum SLA {
        PERFORMANCE_OK(5),
        PERFORMANCE_ERROR(30),
        AVAILABILITY_OK(99),
        AVAILABILITY_ERROR(97);

        double sla;

        SLA(double sla) {
            this.sla = sla;
        }

        public double get(){
            return sla;
        }
    }

    /**
     * Each constant carries the numeric code that also appears in its own name, and get() returns
     * it, such as 55 or 850. The codes are all different, so a search by value matches at most one
     * constant.
     */
    public static enum Servicios{
        GALDANEX_11_AT_DNS_SOA(11),
        GALDANEX_12_AT_DNS_A(12),
        GALDANEX_13_AT_DNS_MX(13),
        GALDANEX_55_AT_TRANSACTION(55),
        GALDANEX_62_AT_MAIL_TRAFFIC(62),
        GALDANEX_206_AT_CONTENT(206),
        GALDANEX_255_AT_TRANSACTION_2_0(255),
        ATENTUS_256_AT_TRANSACTION_2_0_CC(256),
        ATENTUS_257_AT_TRANSACTION_2_0_DIGIPASS(257),
        ATENTUS_258_AT_TRANSACTION_PLUS_2_0_DIGIPASS_ESPECIAL(258),
        GALDANEX_270_AT_TRANSACTION_PLUS_2_0(270),
        ATENTUS_271_AT_TRANSACTION_PLUS_2_0_V2(271),
        ATENTUS_272_AT_TRANSACTION_PLUS_2_0_ESPECIAL(272),
        GALDANEX_290_AT_TRANSACTION_META_BROWSER(290),
        GALDANEX_500_INFORME_AT_STRESS(500),
        GALDANEX_556_AT_STRESS_JS(556),
        GALDANEX_666_AT_IVR(666),
        GALDANEX_700_AT_MOBILE(700),
        GALDANEX_800_REPORTE_ESPECIAL(800),
        GALDANEX_801_REPORTE_AUDEX(801),
        GALDANEX_810_REPORTE_APM_NEW_RELIC(810),
        GALDANEX_811_REPORTE_RUM_NEW_RELIC(811),
        GALDANEX_850_REPORTE_ANALITICA_WEB(850);

        int service;

        Servicios(int service) {this.service = service;}



        public int get(){return service;}

    }

}
