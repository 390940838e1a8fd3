/*
 * Card kinds used in support and DSRC queries: four roles, each in EU, Russian and EU generation 2
 * form.
 */
package de.ixsavio.tools.chipcard.annex1b;

public enum CardType {
    DRIVER_CARD_EU,
    WORKSHOP_CARD_EU,
    CONTROL_CARD_EU,
    COMPANY_CARD_EU,
    DRIVER_CARD_RU,
    WORKSHOP_CARD_RU,
    CONTROL_CARD_RU,
    COMPANY_CARD_RU,
    DRIVER_CARD_EU_G2,
    WORKSHOP_CARD_EU_G2,
    CONTROL_CARD_EU_G2,
    COMPANY_CARD_EU_G2,
}
