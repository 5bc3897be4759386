/*
 * Splits PGN text into per-game header lines and move lines, stored in two maps under the same
 * game numbers counting from 0, and answers tag and summary queries on them. preparePgnFile must
 * run first, because every other method reads the maps it fills.
 */
package tortenor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PgnFileManager {
	private Map<Integer, List<String>> pgnGamesHeader;
	private Map<Integer, List<String>> pgnGamesMoves;

	public PgnFileManager() {
		super();
		pgnGamesHeader = new HashMap<Integer, List<String>>();
		pgnGamesMoves = new HashMap<Integer, List<String>>();
	}

	/**
	 * Games are counted by the entries in the move map.
	 */
	public int getGameCount() {
		return pgnGamesMoves.size();
	}

	public boolean preparePgnFile(String cFilename) {
		try {
			BufferedReader readerOfPGNFile = new BufferedReader(new FileReader(cFilename));
			boolean bGamesRead = splitGames(readerOfPGNFile);
			readerOfPGNFile.close();
			return bGamesRead;
		} catch (IOException e) {
			System.err.println("preparePgnFile(" + cFilename+ "): " + e.getMessage());
			return false;
		}
	}

	public boolean preparePgnFile(BufferedReader readerOfPGNFile) {
		return splitGames(readerOfPGNFile);
	}

	public List<String> getAllGameHeaders( ) {
		List<String> aGameHeaders = new ArrayList<String>();
		for (int gameNr=0; gameNr < getGameCount() ; gameNr++ ) {
			String cWhite = getTag(gameNr,"White");
			String cBlack = getTag(gameNr,"Black");
			String cResult = getTag(gameNr,"Result");
			// A missing tag is concatenated as the text null; e.g. White A, Black B and Result 1-0
			// give "A - B (1-0)".
			aGameHeaders.add(cWhite+" - "+cBlack+" ("+cResult+")");
		}
		return aGameHeaders;
	}

	public List<String> getPGNHeader(int iGameNr) {
		try { 
			return pgnGamesHeader.get(iGameNr);
		} catch (Exception pge) {
			System.out.println("getPGNHeader: " + pge.getMessage());
			return null;
		}
	}

	public List<String> getPGNMoves(int iGameNr) {
		try {
			return pgnGamesMoves.get(iGameNr);
		} catch (Exception pge) {
			System.out.println("getPGNMoves: " + pge.getMessage());
			return null;
		}
	}

	public String getTag(int iGameNr, String cPGNTag) {
		Map<String, String> tagsFound = extractTags(iGameNr);
		return tagsFound.get(cPGNTag.toUpperCase());
	}

	/**
	 * For a number with no game the header lookup is null and the loop below throws; PgnSerializer
	 * catches that and treats it as running past the last game.
	 */
	public Map<String, String> extractTags(int iGameNr) {
		List<String> headerFound = pgnGamesHeader.get(iGameNr);
		Map<String, String> tagsFound = new HashMap<String, String>();
		for (String header : headerFound) {
			int iNameEnd = header.indexOf("=");
			// The name ends at '=' if there is one, else at the first space; e.g. [White "Ann"]
			// splits at index 6, giving key WHITE and, after quotes and ']' are blanked and
			// trimmed, value Ann.
			if (iNameEnd<1) {
				iNameEnd = header.indexOf(" ");
			}
			// Needs a name of at least one character after '['; header lines failing this are
			// skipped.
			if (iNameEnd>1) {
				String cNameOfTag = header.substring(1, iNameEnd).trim();
				String cValueOfTag = header.substring(iNameEnd+1).replace('"',' ').replace(']', ' ').trim();
				tagsFound.put(cNameOfTag.toUpperCase(), cValueOfTag);
			}
		}
		return tagsFound;
	}

	private boolean splitGames(BufferedReader readerOfPGNFile) {
		int iGameNr = 0;
		try {
			// The line that ends a game's moves is the next game's first header line, so it is
			// kept for the next round; null marks the end of the input.
			String cLine = readerOfPGNFile.readLine();
			while(cLine != null) {
				List<String> pgnGameHeader = new ArrayList<String>();
				List<String> pgnGameMoves = new ArrayList<String>();
				// skip lines until the first header line of a game
				while (cLine.length() == 0 || cLine.charAt(0) != '[') {
					cLine = readerOfPGNFile.readLine();
					if (cLine == null) {
						return (false);
					}
				}
				while (cLine.length() > 0 && cLine.charAt(0) == '[') {
					pgnGameHeader.add(cLine);
					// If the reader reports no buffered input after a header line, splitting stops
					// with false, and only the games already stored remain.
					if (!readerOfPGNFile.ready()) {
						return (false);
					}
					cLine = readerOfPGNFile.readLine();
				}
				// Blank lines are kept as move lines, up to the next game's header or the end.
				while (cLine != null && (cLine.length() == 0 || cLine.charAt(0) != '[')) {
					pgnGameMoves.add(cLine);
					cLine = readerOfPGNFile.readLine();
				}
				// Numbers follow file order from 0; the maps are not cleared here, so each put
				// replaces any entry with the same number.
				pgnGamesHeader.put(iGameNr, pgnGameHeader);
				pgnGamesMoves.put(iGameNr, pgnGameMoves);
				iGameNr++;
			}
		} catch (IOException ioe) {
			return (false);
		}
		return (true);
	}
}
