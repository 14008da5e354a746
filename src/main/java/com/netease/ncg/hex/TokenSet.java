/*
 * Tag set that holds one exact token. accepts checks whether that token appears in a
 * comma-separated list, and equality, hashing and toString all follow the stored string.
 */
package com.netease.ncg.hex;

import java.util.regex.Pattern;

public class TokenSet implements TagSet {
   public static final Pattern SPACE_PATTERN = Pattern.compile(" ");
   public static final Pattern COMMA_PATTERN = Pattern.compile(",");
   public final String copyValue;

   public TokenSet(String value) {
      super();
      // Null is rejected at construction, so copyValue is never null.
      if (value == null) {
         throw new IllegalArgumentException();
      } else {
         this.copyValue = value;
      }
   }

   @Override
   public TagSet copy() {
      return new TokenSet(this.copyValue);
   }

   @Override
   public String getValue() {
      return this.copyValue;
   }

   @Override
   public boolean accepts(String value) {
      // All spaces are removed before splitting, so "a, b ,c" becomes "a", "b" and "c" and matches
      // a stored "b"; a stored value that contains a space can never match.
      String stripped = SPACE_PATTERN.matcher(value).replaceAll("");
      for (String token : COMMA_PATTERN.split(stripped)) {
         if (this.copyValue.equals(token)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null) {
         // Requires the exact class, so a subclass instance never equals a TokenSet.
         if (TokenSet.class == obj.getClass()) {
            return this.copyValue.equals(((TokenSet) obj).copyValue);
         }
      }
      return false;
   }

   @Override
   public String toString() {
      return this.copyValue;
   }

   @Override
   public int hashCode() {
      return this.copyValue.hashCode();
   }
}
