/*
 * Selects earlier update archives for deletion. It accepts names with the update prefix and a .tgz
 * suffix, except the excluded current file name.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class UpdateFileFilter implements FilenameFilter{
	private Pattern pattern;
	private	String excludedName;
	UpdateFileFilter(String excludedName){
		this.excludedName=excludedName;
		pattern=Pattern.compile("^LogMX_update_.*\\.tgz$");		
	}
	@Override
	public final boolean accept(File directory, String name) {
		if (name.equals(excludedName)) return false;
		return pattern.matcher(name).matches();
	}

}
