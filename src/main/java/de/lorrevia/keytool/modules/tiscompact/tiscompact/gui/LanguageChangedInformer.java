package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui;

/**
 * interface for components to be informed about a change of the language
 */
public interface LanguageChangedInformer {
    /**
     * Carries no locale; read the current one from GlobalTranslation.getActLocale().
     */
    void languageChanged();
}
