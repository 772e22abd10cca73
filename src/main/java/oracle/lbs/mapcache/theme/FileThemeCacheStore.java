/*
 * Scans a directory once, at construction, for entries named like theme caches, keeps the largest
 * serial among them and reads each one's instance.conf into a list of strings; the getters only
 * return those results.
 */
package oracle.lbs.mapcache.theme;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class FileThemeCacheStore implements ThemeCacheStore {
    private long maxSerialNumber = 0;
    ArrayList configStrList = new ArrayList();

    public FileThemeCacheStore(String rootPath) {
        // File.list gives null when rootPath is not a directory or cannot be read; the store then
        // stays empty with serial 0.
        String fileListStr[] = new File(rootPath).list();
        if(fileListStr == null)
            return;

        for(int i=0; i<fileListStr.length; i++) {
            if(ThemeCachePool.isValidThemeCacheName(fileListStr[i])) {
                // indexOf finds the prefix at position 0 for any valid name, so "_TC12" yields 12.
                long serial = Long.parseLong
                    (fileListStr[i].substring(fileListStr[i].indexOf(ThemeCachePool.THEME_CACHE_NAME_PREFIX)+
                     ThemeCachePool.THEME_CACHE_NAME_PREFIX.length()));
                if(serial > maxSerialNumber)
                    maxSerialNumber = serial;
                String configStr = readFileContent(rootPath + File.separator +
                                                   fileListStr[i]+File.separator +
                                                   "instance.conf");
                // An entry whose config file is missing or unreadable still counts toward the
                // maximum serial but adds no config.
                if(configStr != null)
                    configStrList.add(configStr);
            }
        }
    }

    public void init() {
    }

    public ArrayList getExistingCacheConfigs() {
        return configStrList;
    }

    public long getMaxSerialNumber() {
        return maxSerialNumber;
    }

    /**
     * Reads the whole file in 1024-char chunks with the platform default charset; any exception,
     * including a missing file, gives null.
     */
    private String readFileContent(String filePath) {
        FileReader fReader = null;
        String retString = null;
        char data[] = new char[1024];
        int readlen;
        int curpos = 0;
        StringBuffer buf = new StringBuffer(1024);

        try {
            fReader = new FileReader(filePath);
            do {
                readlen = fReader.read(data);
                if(readlen>0)
                    buf.append(data, 0, readlen);
            } while(readlen > 0);
            retString = buf.toString();
        } catch(Exception ex) {
            retString = null;
        } finally {
            if(fReader != null) {
                try {
                    fReader.close();
                } catch(Exception ex) {
                }
            }
        }

        return retString;
    }
}
