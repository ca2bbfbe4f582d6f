package com.dalnetix.assistance.core.maps.util;

/**
 * The Class GooglePlacesLanguage.
 */
public class GooglePlacesLanguage
{

  /** The Enum Language. */
  public enum Language
      {
    /**
     * Each constant pairs with exactly one code in both methods, and no two constants share a
     * code.
     */
    ARABIC, BASQUE, BULGARIAN, BENGALI, CATALAN, CZECH, DANISH, GERMAN, GREEK, ENGLISH, ENGLISH_AUSTRALIAN, ENGLISH_GREAT_BRITAIN, SPANISH, FARSI, FINNISH, FILIPINO, FRENCH, GALICIAN, GUJARATI, HINDI, CROATIAN, HUNGARIAN, INDONESIAN, ITALIAN, HEBREW, JAPANESE, KANNADA, KOREAN, LITHUANIAN, LATVIAN, MALAYALAM, MARATHI, DUTCH, NORWEGIAN_NYNORSK, NORWEGIAN, ORIYA, POLISH, PORTUGUESE, PORTUGUESE_BRAZIL, PORTUGUESE_PORTUGAL, ROMANSCH, ROMANIAN, RUSSIAN, SLOVAK, SLOVENIAN, SERBIAN, SWEDISH, TAGALOG, TAMIL, TELUGU, THAI, TURKISH, UKRAINIAN, VIETNAMESE, CHINESE_SIMPLIFIED, CHINESE_TRADITIONAL
  }

  /**
   * Gets the language.
   *
   * @param languageCode the language code
   * @return the language
   */
  public static Language getLanguage( final String languageCode )
  {
    // Any code that matches no branch comes back as ENGLISH rather than failing. This includes an
    // empty string and an underscore form such as "pt_BR".
    Language result = Language.ENGLISH; // If no language is found then it
                                        // will
    // be
    // 'English'

    if( languageCode == null )
    {
      // The null test has to come first, because the equalsIgnoreCase calls below are made on
      // languageCode itself and would throw on null.
      result = Language.ENGLISH;// ENGLISH is the default language
    }
    else if( languageCode.equalsIgnoreCase( "en" ) )
    {
      result = Language.ENGLISH;
    }
    else if( languageCode.equalsIgnoreCase( "ar" ) )
    {
      result = Language.ARABIC;
    }
    else if( languageCode.equalsIgnoreCase( "eu" ) )
    {
      result = Language.BASQUE;
    }
    else if( languageCode.equalsIgnoreCase( "bn" ) )
    {
      result = Language.BENGALI;
    }
    else if( languageCode.equalsIgnoreCase( "bg" ) )
    {
      result = Language.BULGARIAN;
    }
    else if( languageCode.equalsIgnoreCase( "ca" ) )
    {
      result = Language.CATALAN;
    }
    else if( languageCode.equalsIgnoreCase( "zh-CN" ) )
    {
      // Matching ignores case, so "ZH-cn" lands here too. The region part must be present and
      // exact: "zh" alone or "zh-HK" ends as ENGLISH.
      result = Language.CHINESE_SIMPLIFIED;
    }
    else if( languageCode.equalsIgnoreCase( "zh-TW" ) )
    {
      result = Language.CHINESE_TRADITIONAL;
    }
    else if( languageCode.equalsIgnoreCase( "hr" ) )
    {
      result = Language.CROATIAN;
    }
    else if( languageCode.equalsIgnoreCase( "cs" ) )
    {
      result = Language.CZECH;
    }
    else if( languageCode.equalsIgnoreCase( "da" ) )
    {
      result = Language.DANISH;
    }
    else if( languageCode.equalsIgnoreCase( "nl" ) )
    {
      result = Language.DUTCH;
    }
    else if( languageCode.equalsIgnoreCase( "en" ) )
    {
      result = Language.ENGLISH;
    }
    else if( languageCode.equalsIgnoreCase( "en-AU" ) )
    {
      result = Language.ENGLISH_AUSTRALIAN;
    }
    else if( languageCode.equalsIgnoreCase( "en-GB" ) )
    {
      result = Language.ENGLISH_GREAT_BRITAIN;
    }
    else if( languageCode.equalsIgnoreCase( "fa" ) )
    {
      result = Language.FARSI;
    }
    else if( languageCode.equalsIgnoreCase( "fil" ) )
    {
      // Each test compares the whole string, so "fil" is never caught by the shorter "fi" test,
      // whatever order the two are in.
      result = Language.FILIPINO;
    }
    else if( languageCode.equalsIgnoreCase( "fi" ) )
    {
      result = Language.FINNISH;
    }
    else if( languageCode.equalsIgnoreCase( "fr" ) )
    {
      result = Language.FRENCH;
    }
    else if( languageCode.equalsIgnoreCase( "gl" ) )
    {
      result = Language.GALICIAN;
    }
    else if( languageCode.equalsIgnoreCase( "de" ) )
    {
      result = Language.GERMAN;
    }
    else if( languageCode.equalsIgnoreCase( "el" ) )
    {
      result = Language.GREEK;
    }
    else if( languageCode.equalsIgnoreCase( "gu" ) )
    {
      result = Language.GUJARATI;
    }
    else if( languageCode.equalsIgnoreCase( "iw" ) )
    {
      // Hebrew is matched only as "iw", the same code getLanguageCode returns. "he" finds no
      // branch and gives ENGLISH.
      result = Language.HEBREW;
    }
    else if( languageCode.equalsIgnoreCase( "hi" ) )
    {
      result = Language.HINDI;
    }
    else if( languageCode.equalsIgnoreCase( "hu" ) )
    {
      result = Language.HUNGARIAN;
    }
    else if( languageCode.equalsIgnoreCase( "id" ) )
    {
      result = Language.INDONESIAN;
    }
    else if( languageCode.equalsIgnoreCase( "it" ) )
    {
      result = Language.ITALIAN;
    }
    else if( languageCode.equalsIgnoreCase( "ja" ) )
    {
      result = Language.JAPANESE;
    }
    else if( languageCode.equalsIgnoreCase( "kn" ) )
    {
      result = Language.KANNADA;
    }
    else if( languageCode.equalsIgnoreCase( "ko" ) )
    {
      result = Language.KOREAN;
    }
    else if( languageCode.equalsIgnoreCase( "lv" ) )
    {
      result = Language.LATVIAN;
    }
    else if( languageCode.equalsIgnoreCase( "lt" ) )
    {
      result = Language.LITHUANIAN;
    }
    else if( languageCode.equalsIgnoreCase( "ml" ) )
    {
      result = Language.MALAYALAM;
    }
    else if( languageCode.equalsIgnoreCase( "mr" ) )
    {
      result = Language.MARATHI;
    }
    else if( languageCode.equalsIgnoreCase( "no" ) )
    {
      result = Language.NORWEGIAN;
    }
    else if( languageCode.equalsIgnoreCase( "nn" ) )
    {
      result = Language.NORWEGIAN_NYNORSK;
    }
    else if( languageCode.equalsIgnoreCase( "or" ) )
    {
      result = Language.ORIYA;
    }
    else if( languageCode.equalsIgnoreCase( "pl" ) )
    {
      result = Language.POLISH;
    }
    else if( languageCode.equalsIgnoreCase( "pt" ) )
    {
      // "pt" maps to PORTUGUESE only when nothing follows it. "pt-BR" and "pt-PT" reach their own
      // constants below.
      result = Language.PORTUGUESE;
    }
    else if( languageCode.equalsIgnoreCase( "pt-BR" ) )
    {
      result = Language.PORTUGUESE_BRAZIL;
    }
    else if( languageCode.equalsIgnoreCase( "pt-PT" ) )
    {
      result = Language.PORTUGUESE_PORTUGAL;
    }
    else if( languageCode.equalsIgnoreCase( "ro" ) )
    {
      result = Language.ROMANIAN;
    }
    else if( languageCode.equalsIgnoreCase( "rm" ) )
    {
      result = Language.ROMANSCH;
    }
    else if( languageCode.equalsIgnoreCase( "ru" ) )
    {
      result = Language.RUSSIAN;
    }
    else if( languageCode.equalsIgnoreCase( "sr" ) )
    {
      result = Language.SERBIAN;
    }
    else if( languageCode.equalsIgnoreCase( "sk" ) )
    {
      result = Language.SLOVAK;
    }
    else if( languageCode.equalsIgnoreCase( "sl" ) )
    {
      result = Language.SLOVENIAN;
    }
    else if( languageCode.equalsIgnoreCase( "es" ) )
    {
      result = Language.SPANISH;
    }
    else if( languageCode.equalsIgnoreCase( "sv" ) )
    {
      result = Language.SWEDISH;
    }
    else if( languageCode.equalsIgnoreCase( "tl" ) )
    {
      result = Language.TAGALOG;
    }
    else if( languageCode.equalsIgnoreCase( "ta" ) )
    {
      result = Language.TAMIL;
    }
    else if( languageCode.equalsIgnoreCase( "te" ) )
    {
      result = Language.TELUGU;
    }
    else if( languageCode.equalsIgnoreCase( "th" ) )
    {
      result = Language.THAI;
    }
    else if( languageCode.equalsIgnoreCase( "tr" ) )
    {
      result = Language.TURKISH;
    }
    else if( languageCode.equalsIgnoreCase( "uk" ) )
    {
      result = Language.UKRAINIAN;
    }
    else if( languageCode.equalsIgnoreCase( "vi" ) )
    {
      result = Language.VIETNAMESE;
    }
    return result;

  }

  /**
   * Gets the language code.
   *
   * @param languageName the language name
   * @return the language code
   */
  public static String getLanguageCode( final Language languageName )
  {

    // This is also the result for ENGLISH and for any constant that has no case below.
    String languageCode = "en"; // If no language is found then it will be
    // en
    // 'English'

    if( languageName == null )
    {
      // A switch on a null enum throws NullPointerException, so null is sent through the ENGLISH
      // case instead and comes back as "en".
      languageCode = getLanguageCode( Language.ENGLISH );
    }
    else
    {

      // Every constant has its own case, so getLanguage(getLanguageCode(x)) returns x for each
      // constant. A new constant needs both a case here and a branch in getLanguage; without the
      // case, the default leaves "en".
      switch( languageName )
      {

        case ARABIC:
          languageCode = "ar";
          break;
        case BASQUE:
          languageCode = "eu";
          break;
        case BENGALI:
          languageCode = "bn";
          break;
        case BULGARIAN:
          languageCode = "bg";
          break;
        case CATALAN:
          languageCode = "ca";
          break;
        case CHINESE_SIMPLIFIED:
          languageCode = "zh-CN";
          break;
        case CHINESE_TRADITIONAL:
          languageCode = "zh-TW";
          break;
        case CROATIAN:
          languageCode = "hr";
          break;
        case CZECH:
          languageCode = "cs";
          break;
        case DANISH:
          languageCode = "da";
          break;
        case DUTCH:
          languageCode = "nl";
          break;
        case ENGLISH:
          languageCode = "en";
          break;
        case ENGLISH_AUSTRALIAN:
          languageCode = "en-AU";
          break;
        case ENGLISH_GREAT_BRITAIN:
          languageCode = "en-GB";
          break;
        case FARSI:
          languageCode = "fa";
          break;
        case FILIPINO:
          languageCode = "fil";
          break;
        case FINNISH:
          languageCode = "fi";
          break;
        case FRENCH:
          languageCode = "fr";
          break;
        case GALICIAN:
          languageCode = "gl";
          break;
        case GERMAN:
          languageCode = "de";
          break;
        case GREEK:
          languageCode = "el";
          break;
        case GUJARATI:
          languageCode = "gu";
          break;
        case HEBREW:
          languageCode = "iw";
          break;
        case HINDI:
          languageCode = "hi";
          break;
        case HUNGARIAN:
          languageCode = "hu";
          break;
        case INDONESIAN:
          languageCode = "id";
          break;
        case ITALIAN:
          languageCode = "it";
          break;
        case JAPANESE:
          languageCode = "ja";
          break;
        case KANNADA:
          languageCode = "kn";
          break;
        case KOREAN:
          languageCode = "ko";
          break;
        case LATVIAN:
          languageCode = "lv";
          break;
        case LITHUANIAN:
          languageCode = "lt";
          break;
        case MALAYALAM:
          languageCode = "ml";
          break;
        case MARATHI:
          languageCode = "mr";
          break;
        case NORWEGIAN:
          languageCode = "no";
          break;
        case NORWEGIAN_NYNORSK:
          languageCode = "nn";
          break;
        case ORIYA:
          languageCode = "or";
          break;
        case POLISH:
          languageCode = "pl";
          break;
        case PORTUGUESE:
          languageCode = "pt";
          break;
        case PORTUGUESE_BRAZIL:
          languageCode = "pt-BR";
          break;
        case PORTUGUESE_PORTUGAL:
          languageCode = "pt-PT";
          break;
        case ROMANIAN:
          languageCode = "ro";
          break;
        case ROMANSCH:
          languageCode = "rm";
          break;
        case RUSSIAN:
          languageCode = "ru";
          break;
        case SERBIAN:
          languageCode = "sr";
          break;
        case SLOVAK:
          languageCode = "sk";
          break;
        case SLOVENIAN:
          languageCode = "sl";
          break;
        case SPANISH:
          languageCode = "es";
          break;
        case SWEDISH:
          languageCode = "sv";
          break;
        case TAGALOG:
          languageCode = "tl";
          break;
        case TAMIL:
          languageCode = "ta";
          break;
        case TELUGU:
          languageCode = "te";
          break;
        case THAI:
          languageCode = "th";
          break;
        case TURKISH:
          languageCode = "tr";
          break;
        case UKRAINIAN:
          languageCode = "uk";
          break;
        case VIETNAMESE:
          languageCode = "vi";
          break;
        default:
          break;
      }
    }
    // Codes come back in the fixed case written in the switch. For example, "PT-br" read through
    // getLanguage and written back through this method becomes "pt-BR".
    return languageCode;

  }
}
